/*
 * Screen where a user logs in or registers with an email and password, or starts a forgot-password
 * request. initData wires the views: two text-change flows are combined to enable the load button,
 * focus listeners check the email format and password length, and switchMode swaps between login
 * and register. In both modes switchMode clears the fields, changes the button label and attaches
 * a different click handler. The mode is kept in _isLoginMode, read in onCreate from saved state
 * or the "isLogin" extra and written back in onSaveInstanceState. Coroutines run in the activity's
 * MainScope and are cancelled in onDestroy.
 */
package org.ElvaNor.more.user

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.NetworkUtils
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.textfield.TextInputLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.EmailModel
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.ExpandTextInputLayout
import org.ElvaNor.arch.view.LoadButton
import org.ElvaNor.more.R

import app.animation.LoginClickListener
import app.animation.LoginLayoutRunnable
import app.animation.RegisterClickListener
import app.common.UiUtils
import app.data.dao.UserSession
import app.view.util.createSynchronizedLazy
import app.view.util.floatDpToPx

import d0.m.t.a.p.m.b1.a

import app.view2.g0_2
import app.view2.p
import app.view2.u
import app.view2.x_2

/**
 * Email登录、注册
 */
class EmailLoginActivity : FullScreenActivity(), UserHelper.LoginCallback, CoroutineScope by MainScope() {
    /**
     * Built with this activity, which also implements UserHelper.LoginCallback.
     */
    val userHelper = createSynchronizedLazy {
        UserHelper(this)
    }

    /**
     * True for login, false for register; switchMode keeps it in sync with what the screen shows.
     */
    private var _isLoginMode = true

    /**
     * Calls showText on the load button, as onFailed also does. Only success goes on to navigate
     * via v.a0.b.n and send the login event labelled "Email".
     */
    override fun onSucceeded() {
        findViewById<LoadButton>(R.id.btn_load)?.showText()
        x_2.c(R.string.user_login_success)
        v.a0.b.n(MainLoginActivity::class.java, true)
        GAEventSendUtil.sendLoginEvent("Email")
    }

    override fun onFailed() {
        findViewById<LoadButton>(R.id.btn_load)?.showText()
    }

    override fun getLayoutResId(): Int = R.layout.activity_email_login

    override fun initViews() {
    }

    override fun initData() {
        // On this branch the content column is 360dp wide plus its own left and right padding, so
        // the inner area stays 360dp once padding is taken off. It also loses its top margin and
        // is pinned to the parent's bottom. Every soft-keyboard change then reruns
        // postDelayedAdjust.
        if (a.z0()) {
            val lp = findViewById<LinearLayout>(R.id.ll_content).layoutParams as ConstraintLayout.LayoutParams
            lp.width = 360f.floatDpToPx + findViewById<LinearLayout>(R.id.ll_content).paddingLeft + findViewById<LinearLayout>(R.id.ll_content).paddingRight
            lp.topMargin = 0
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(window) {
                postDelayedAdjust()
            }
        }
        // 默认是登陆
        switchMode(_isLoginMode)
        // 更改密码图片颜色
        findViewById<TextInputLayout>(R.id.til_password).endIconDrawable?.let {
            val color = androidx.core.content.ContextCompat.getColor(this, R.color.text3)
            // API 21 and older get a SRC_IN colour filter on the drawable itself; newer versions
            // tint it through DrawableCompat.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                it.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            } else {
                DrawableCompat.setTint(DrawableCompat.wrap(it), color)
            }
        }
        // Starts disabled and stays so until the combined flow below first emits true.
        findViewById<LoadButton>(R.id.btn_load).isEnabled = false
        // 进行监听，当未输入完整的时候需要在点击登录按钮之前让用户无法点击到
        UiUtils.setTouchToHideKeyboard(this, findViewById(R.id.container))
        val emailInputEvent = UiUtils.textChanges(findViewById<EditText>(R.id.et_email))
        val passwordInputEvent = UiUtils.textChanges(findViewById<EditText>(R.id.et_password))
        // combine emits only after both fields have produced a value, then again on every change
        // to either one. The password must have at least 6 characters, so "abc12" leaves the
        // button disabled and "abc123" enables it.
        combine(emailInputEvent, passwordInputEvent) { email, password ->
            // email不为空且密码长度大于5时返回true
            return@combine email.isNotEmpty() && password.length > 5
        }.onEach {
            findViewById<LoadButton>(R.id.btn_load).isEnabled = it
        }.launchIn(this)

        // An empty email passes. A non-empty one that fails p.a gets an error and returns false.
        // The forgot-password handler below calls the same check.
        findViewById<ExpandTextInputLayout>(R.id.til_email).loseFocusVerify = lambda@{
            // 输入时候不验证，输入完成了才验证
            if (it.isNotEmpty() && p.a(it).not()) {
                findViewById<ExpandTextInputLayout>(R.id.til_email).setError(getString(R.string.user_email_invalid))
                return@lambda false
            }
            return@lambda true
        }
        findViewById<EditText>(R.id.et_password).setOnFocusChangeListener { _, hasFocus ->
            // 让用户输入
            if (hasFocus) {
                findViewById<TextInputLayout>(R.id.til_password).error = ""
                postDelayedAdjust()
            } else {
                // 软键盘消失后还原一下所有的
                if (findViewById<EditText>(R.id.et_email).hasFocus()) {
                    findViewById<Toolbar>(R.id.toolbar).translationY = 0f
                }
                // 验证密码
                val password = findViewById<EditText>(R.id.et_password).text?.toString() ?: ""
                // Only 1 to 5 characters are flagged; an empty password shows no error when focus
                // leaves.
                if (password.isNotEmpty() && password.length < 6) {
                    // 小于6位时提示
                    findViewById<TextInputLayout>(R.id.til_password).error = getString(R.string.user_pwd_too_less)
                    // 抖动
                    val translateAnimation = TranslateAnimation(0f, 10f, 0f, 0f)
                    // 重复三次
                    translateAnimation.interpolator = CycleInterpolator(3f)
                    // 600ms
                    translateAnimation.duration = 600
                    findViewById<TextInputLayout>(R.id.til_password).startAnimation(translateAnimation)
                }
            }
        }
        // 注册
        findViewById<TextView>(R.id.tv_register).setOnClickListener {
            switchMode(false)
        }
        // 去登陆
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            switchMode(true)
        }
        // 忘记密码
        findViewById<TextView>(R.id.tv_find_pwd).setOnClickListener {
            // Returns before the analytics event below, so an offline tap is not counted.
            if (NetworkUtils.isConnected() == false) {
                x_2.c(org.ElvaNor.arch.R.string.app_no_internet)
                return@setOnClickListener
            }
            val text = findViewById<EditText>(R.id.et_email).text.trim().toString()
            if (text.isEmpty()) {
                findViewById<ExpandTextInputLayout>(R.id.til_email).setError(resources.getString(R.string.user_name_empty))
            } else {
                // Safe to force-unwrap because the verifier is assigned earlier in this same
                // initData call.
                val verify = findViewById<ExpandTextInputLayout>(R.id.til_email).loseFocusVerify!!
                if (verify(text)) {
                    // Disabled while the request runs and re-enabled in both onSuccess and
                    // onError, so repeat taps cannot stack requests.
                    findViewById<TextView>(R.id.tv_find_pwd).isEnabled = false
                    a.E1<EmailModel, BaseModel<EmailModel>> {
                        setLoader {
                            AppClient.api.forgetPassword(a.S(text))
                        }
                        onSuccess = { model: EmailModel ->
                            val email = model.email
                            val str = a.L(email)
                            v.a0.b.u0(Bundle().also { it.putString("email", str) }, FindPwd1Activity::class.java)
                            findViewById<TextView>(R.id.tv_find_pwd).isEnabled = true
                        }
                        onError = { errNo, _ ->
                            findViewById<TextView>(R.id.tv_find_pwd).isEnabled = true
                            if (errNo == 0) {
                                x_2.c(R.string.user_no_account)
                            } else {
                                x_2.c(R.string.crash_error_occurred)
                            }
                        }
                    }
                }
            }

            // Sent after an empty, invalid or accepted email alike; only the offline return skips
            // it.
            GAEventSendUtil.sendEvent("用户忘记密码")
        }
    }

    /**
     * Clearing both fields resets their text flows, which turns the load button off again until
     * new input qualifies.
     */
    fun switchMode(isLogin: Boolean) {
        _isLoginMode = isLogin
        findViewById<EditText>(R.id.et_email).setText("")
        findViewById<EditText>(R.id.et_password).setText("")
        findViewById<ExpandTextInputLayout>(R.id.til_email).setError("")
        findViewById<TextInputLayout>(R.id.til_password).error = ""
        if (isLogin) {
            // 有游客账号，直接填充进账号里面
            if (UserSession.isGuestAccount) {
                UserSession.userId.apply {
                    if (this.isEmpty() == false) {
                        findViewById<EditText>(R.id.et_email).setText(this)
                        findViewById<EditText>(R.id.et_email).setSelection(this.length)
                    }
                }
            }
            // The login link and the register/find-password row are handled in opposite ways in
            // the two modes, one through g0_2.c and the other through g0_2.t.
            g0_2.c(findViewById<TextView>(R.id.tv_login), false, 1)
            g0_2.t(findViewById<FlexboxLayout>(R.id.fl_register_find_pwd))
            findViewById<LoadButton>(R.id.btn_load).setText(resources.getString(R.string.user_login_btn))
        } else {
            g0_2.t(findViewById<TextView>(R.id.tv_login))
            g0_2.c(findViewById<FlexboxLayout>(R.id.fl_register_find_pwd), false, 1)
            findViewById<LoadButton>(R.id.btn_load).setText(resources.getString(R.string.user_register))
        }
        if (isLogin) {
            findViewById<LoadButton>(R.id.btn_load).setOnClickListener(LoginClickListener(findViewById<LoadButton>(R.id.btn_load), this))
        } else {
            // Register mode attaches its listener through v.a0.b.a instead of a plain
            // setOnClickListener like the login branch.
            v.a0.b.a(arrayOf<View>(findViewById<LoadButton>(R.id.btn_load)), true, 500L, RegisterClickListener(this))
        }
    }

    var configChangeCount = 0

    /**
     * Delegates straight to findViewById and keeps no cache of its own.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 更新
        configChangeCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state takes priority over the launch extra. Either one defaults to login when the
        // key is missing. The value is set before super.onCreate runs.
        _isLoginMode = savedInstanceState?.getBoolean("isLogin", true) ?: intent.getBooleanExtra("isLogin", true)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Uses the same a.z0() check as the registration in initData, so it unregisters only when
        // a listener was registered.
        if (a.z0()) {
            com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(window)
        }
        cancel()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same "isLogin" key that onCreate reads back.
        outState.putBoolean("isLogin", _isLoginMode)
    }

    private fun postDelayedAdjust() {
        if (a.A0() == false && a.y0() && !a.C0()) {
            // Runs LoginLayoutRunnable 200ms later, and only when all three checks pass. It is
            // triggered by keyboard changes and by the password field gaining focus.
            u.a.postDelayed(LoginLayoutRunnable(this), 200)
        }
    }

    companion object {
        const val DEFAULT_MODE = 0

        @JvmStatic
        fun start(context: Context, isLogin: Boolean) = context.startActivity(Intent(context, EmailLoginActivity::class.java).putExtra("isLogin", isLogin))
    }
}
