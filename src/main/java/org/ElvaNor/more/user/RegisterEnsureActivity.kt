/*
 * Second step of email registration. It shows the email passed in the intent and, once the user
 * acts on the terms dialog's listener, registers using the email and password extras through
 * UserHelper. The activity is UserHelper's LoginCallback: onSucceeded and onFailed both take the
 * button out of its loading state.
 */
package org.ElvaNor.more.user

import android.content.DialogInterface
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import carbon.widget.LinearLayout
import com.blankj.utilcode.util.NetworkUtils
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.arch.view.LoadButton
import org.ElvaNor.more.R
import v.a0.b
import app.common.UiUtils
import app.common.UiUtils.isTablet
import app.view.util.floatDpToPx
import app.view2.g0_2
import app.view2.x_2

/**
 * 注册页面
 * @see UserHelper
 */
class RegisterEnsureActivity : FullScreenActivity(), UserHelper.LoginCallback {
    /**
     * Extras are read on first use. A missing extra becomes an empty string rather than null.
     */
    private val emailLazy: Lazy<String> = lazy { intent.getStringExtra("email") ?: "" }
    private val passwordLazy: Lazy<String> = lazy { intent.getStringExtra("pwd") ?: "" }
    /**
     * Created only on the first registration attempt, and given this activity as its constructor
     * argument.
     */
    private val userHelperLazy: Lazy<UserHelper> = lazy { UserHelper(this) }

    override fun getLayoutResId() = R.layout.acitvity_register_ensure

    override fun initViews() {}

    override fun initData() {
        if (isTablet()) {
            (findViewById<LinearLayout>(R.id.ll_content).layoutParams as ConstraintLayout.LayoutParams).let {
                // On tablets the column gets a 56dp top margin and a width of 360dp plus its
                // horizontal padding.
                it.topMargin = floatDpToPx(56f)
                it.width = floatDpToPx(360f) +
                        findViewById<LinearLayout>(R.id.ll_content).paddingLeft +
                        findViewById<LinearLayout>(R.id.ll_content).paddingRight
                g0_2.s(findViewById<LinearLayout>(R.id.ll_content), floatDpToPx(24f))
            }
        }

        findViewById<DialogToolbar>(R.id.toolbar).title = getString(R.string.user_register)
        findViewById<TextView>(R.id.tv_email).text = emailLazy.value

        findViewById<LoadButton>(R.id.btn_load).setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                x_2.c(R.string.app_no_internet)
            } else {
                // Registration starts only from the listener handed to the terms dialog, not
                // directly from the button.
                UiUtils.showTermsPrivacyDialog(this,
                    DialogInterface.OnClickListener { _, _ ->
                        if (!NetworkUtils.isConnected()) {
                            x_2.c(R.string.app_no_internet)
                        } else {
                            findViewById<LoadButton>(R.id.btn_load).showLoading()
                            userHelperLazy.value.emailRegister(emailLazy.value, passwordLazy.value)
                        }
                    }, null
                )
            }
        }
    }

    override fun onSucceeded() {
        findViewById<LoadButton>(R.id.btn_load).showText()
        x_2.c(R.string.user_register_success)
        b.n(MainLoginActivity::class.java, true)
        GAEventSendUtil.sendEvent("用户注册")
    }

    /**
     * Failure only restores the button; this callback shows no message.
     */
    override fun onFailed() {
        findViewById<LoadButton>(R.id.btn_load).showText()
    }
}
