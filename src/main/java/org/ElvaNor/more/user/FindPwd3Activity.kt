/*
 * This is the last step of a password reset. It takes the email and verify code from the launching
 * intent, collects a new password typed twice, sends it to the server and then logs in with it.
 * Two text-change flows are combined on the activity's own main coroutine scope, so the submit
 * button is enabled only while both entries match and are longer than five characters. Each input
 * layout's loseFocusVerify lambda sets that field's error text, and the click listener runs both
 * lambdas again before it sends anything. Cancelling the scope in onDestroy ends the flow
 * collection.
 */
package org.ElvaNor.more.user

import android.content.res.Configuration
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import carbon.widget.LinearLayout
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import d0.m.t.a.p.m.b1.a
import app.common.UiUtils
import app.animation.ResetPwdLayoutRunnable as e
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.arch.view.ExpandTextInputLayout
import org.ElvaNor.arch.view.LoadButton
import org.ElvaNor.more.R
import v.a0.b
import app.view.util.j
import app.view2.u
import app.view2.x_2

/**
 * The activity is itself a coroutine scope on the main dispatcher, so launchIn(this) in initViews
 * ties the flow collection to the activity's lifetime.
 */
class FindPwd3Activity : FullScreenActivity(), UserHelper.LoginCallback, CoroutineScope by MainScope() {

    private val userHelper: UserHelper by lazy { UserHelper(this) }
    /**
     * A missing extra becomes an empty string instead of null. The value is read lazily, on its
     * first use when the reset request is built.
     */
    private val email: String by lazy { intent.getStringExtra("email") ?: "" }
    private val verifyCode: String by lazy { intent.getStringExtra("verifyCode") ?: "" }

    override fun getLayoutResId() = R.layout.activity_find_pwd3

    /**
     * 初始化 Views
     */
    override fun initViews() {
        if (a.z0()) {
            // 内容区宽度为 360dp 加上自身左右 padding，并贴底显示
            (findViewById<LinearLayout>(R.id.ll_content).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = 0
                // The width is the value j.m returns for 360 plus the layout's own left and right
                // padding.
                width = j.m(360F) + findViewById<LinearLayout>(R.id.ll_content).run { paddingLeft + paddingRight }
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            // Every soft-keyboard change runs adjustForKeyboard again.
            com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(window) {
                adjustForKeyboard(this)
            }
        }
        findViewById<LoadButton>(R.id.btn_load).run {
            // The button starts disabled, and only the combined text flow below turns it on.
            isEnabled = false
        }
        // 延迟开启输入框的提示动画
        u.a.postDelayed(Runnable {
            findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).isHintAnimationEnabled = true
            findViewById<ExpandTextInputLayout>(R.id.til_renew_pwd).isHintAnimationEnabled = true
        }, 100L)
        UiUtils.setTouchToHideKeyboard(this, findViewById<ConstraintLayout>(R.id.container))

        // combine waits until both flows have emitted, then recomputes on each change to either
        // field. For example, "abc123" and "abc123" give true (6 > 5 and equal), while "abc12" and
        // "abc12" give false.
        val flowInputFirst = UiUtils.textChanges(findViewById<EditText>(R.id.et_reset_pwd1))
        val flowInputTwice = UiUtils.textChanges(findViewById<EditText>(R.id.et_reset_pwd2))
        // 两次输入一致且长度足够时才启用按钮
        flowInputFirst.combine(flowInputTwice) { f, s ->
            f.length > 5 && s.length > 5 && f.toString() == s.toString()
        }.onEach {
            //无错误信息
            if (it) {
                // Errors are cleared only on a valid match, so a false result leaves any existing
                // error text in place.
                findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).error = ""
                findViewById<ExpandTextInputLayout>(R.id.til_renew_pwd).error = ""
            }
            findViewById<LoadButton>(R.id.btn_load).isEnabled = it
        }.launchIn(this)
        //标题
        findViewById<DialogToolbar>(R.id.toolbar).title = resources.getString(R.string.user_find_pwd)

        // Returns true for empty text. It returns false and sets a too-short error under six
        // characters. It returns false and sets a mismatch error when the second field is
        // non-empty and different. Otherwise it returns true.
        findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).loseFocusVerify = {
            adjustForKeyboard(this@FindPwd3Activity)
            if(!it.isEmpty()) if(it.length < 6) {
                findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).error = getString(R.string.user_pwd_too_less)
                false
            } else if (!findViewById<EditText>(R.id.et_reset_pwd2).text.isNullOrEmpty() && it != (findViewById<EditText>(R.id.et_reset_pwd2).text?.toString() ?: "")) {
                findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).error = getString(R.string.user_pwd_no_match)
                false
            } else true else true
        }
        // Uses the same rules as the first field but compares against et_reset_pwd1. Instead of
        // calling adjustForKeyboard, it resets the toolbar offset when the first field has focus.
        findViewById<ExpandTextInputLayout>(R.id.til_renew_pwd).loseFocusVerify = {
            if (findViewById<EditText>(R.id.et_reset_pwd1).hasFocus())
                findViewById<DialogToolbar>(R.id.toolbar).translationY = 0F
            if(!it.isEmpty()) if(it.length < 6) {
                findViewById<ExpandTextInputLayout>(R.id.til_renew_pwd).error = getString(R.string.user_pwd_too_less)
                false
            } else if (!findViewById<EditText>(R.id.et_reset_pwd1).text.isNullOrEmpty() && it != (findViewById<EditText>(R.id.et_reset_pwd1).text?.toString() ?: "")) {
                findViewById<ExpandTextInputLayout>(R.id.til_renew_pwd).error = getString(R.string.user_pwd_no_match)
                false
            } else true else true
        }
        //点击事件
        findViewById<LoadButton>(R.id.btn_load).setOnClickListener(ResetClickListener(findViewById(R.id.btn_load), this@FindPwd3Activity))
    }

    /**
     * 初始化 Data
     */
    override fun initData() {

    }


    /**
     * 更新登陆状态
     */
    override fun onSucceeded() {
        // The safe call tolerates a missing button view; the button's text state is restored
        // before the success handling.
        findViewById<LoadButton>(R.id.btn_load)?.showText()
        x_2.c(R.string.user_login_success)
        b.n(MainLoginActivity::class.java, true)
    }

    /**
     * 登陆错误
     */
    override fun onFailed() {
        findViewById<LoadButton>(R.id.btn_load)?.showText()
    }

    /**
     * This is set back to 0 on every configuration change.
     */
    var configFlag = 0

    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //重置状态
        configFlag = 0
    }

    override fun onDestroy() {
        // Cancelling the MainScope stops the text-flow collection and any coroutine still running
        // in this scope.
        cancel()
        super.onDestroy()
    }

    /**
     * Reads every field through the activity at click time, so the request uses the current text.
     */
    class ResetClickListener(private val anchor: View, private val activity: FindPwd3Activity) : View.OnClickListener {

        override fun onClick(view: View) {
            // With no connection it only shows the no-internet message and sends nothing.
            if (!NetworkUtils.isConnected()) {
                x_2.c(org.ElvaNor.arch.R.string.app_no_internet)
            } else {
                val flag: Int = defaultFlag
                //重置密码
                val rePwd = activity.findViewById<EditText>(R.id.et_reset_pwd1).text?.toString() ?: ""
                // Both verify lambdas must be set (the !! throws otherwise), and both must return
                // true. The && skips the second check when the first fails, so only the first
                // field's error appears then.
                if (activity.findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).loseFocusVerify!!(rePwd)
                        && activity.findViewById<ExpandTextInputLayout>(R.id.til_renew_pwd).loseFocusVerify!!(
                        activity.findViewById<EditText>(R.id.et_reset_pwd2).text?.toString() ?: ""
                    )) {
                    activity.findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).error = ""
                    activity.findViewById<ExpandTextInputLayout>(R.id.til_renew_pwd).error = ""
                    // The button shows loading until onSuccess or onError puts its text back.
                    activity.findViewById<LoadButton>(R.id.btn_load).showLoading()
                    a.j1 {
                        // The password is sent as an MD5 hex digest forced to lowercase. The email
                        // and verify code pass through a.S first.
                        setLoader { AppClient.api.setNewPassword(a.S(activity.email), EncryptUtils.encryptMD5ToString(rePwd).lowercase(), a.S(activity.verifyCode)) }
                        onSuccess = {
                            activity.findViewById<LoadButton>(R.id.btn_load).showText()
                            if (it.status == 1) {
                                // Only status 1 counts as success, and the login then uses the
                                // plain new password, not the hash.
                                activity.userHelper.login(activity.email, rePwd)
                            } else x_2.c(R.string.crash_error_occurred)
                        }
                        onError = { _, _ ->
                            activity.findViewById<LoadButton>(R.id.btn_load).showText()
                            x_2.c(R.string.crash_error_occurred)
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Posts the runnable after 200 ms, and only when a.A0 is false, a.y0 is true and a.C0 is
         * false.
         */
        private fun adjustForKeyboard(activity: FindPwd3Activity) {
            if (!a.A0() && a.y0() && !a.C0()) {
                u.a.postDelayed(e(activity), 200L)
            }
        }

        @JvmField val defaultFlag: Int = 0
    }
}
