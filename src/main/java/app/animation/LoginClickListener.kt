/*
 * Handles the login button on EmailLoginActivity. It requires a network connection, reads email
 * and password from the activity's cached views and runs the email field's own verifier. On
 * success it clears both error texts, shows the button's loading state and then asks the
 * activity's userHelper to log in.
 */
package app.animation

import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.material.textfield.TextInputLayout
import app.view2.ToastUtils
import org.ElvaNor.arch.view.ExpandTextInputLayout
import org.ElvaNor.arch.view.LoadButton
import org.ElvaNor.more.R
import org.ElvaNor.more.user.EmailLoginActivity

class LoginClickListener internal constructor(
    private val view: View,
    private val activity: EmailLoginActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        // When offline, the click ends with a toast and no field is checked.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong(org.ElvaNor.arch.R.string.app_no_internet)
            return
        }
        // The email is trimmed but the password is not, so any spaces in the password reach login
        // as typed.
        val email = (activity.findCachedViewById(R.id.et_email) as EditText)
            .text.trim().toString()
        val password = (activity.findCachedViewById(R.id.et_password) as EditText)
            .text?.toString() ?: ""
        // 进行本地验证、点击登录按钮时验证
        if ((activity.findCachedViewById(R.id.til_email) as ExpandTextInputLayout)
                .loseFocusVerify!!.invoke(email)
        ) {
            // 错误提示 置空
            (activity.findCachedViewById(R.id.til_email) as ExpandTextInputLayout)
                .error = ""
            (activity.findCachedViewById(R.id.til_password) as TextInputLayout)
                .error = ""
            // 启动加载动画
            (activity.findCachedViewById(R.id.btn_load) as LoadButton)
                .showLoading()
            // Only a true result from loseFocusVerify reaches this call; the verifier must be set
            // before any click, since the !! throws when it is null.
            activity.userHelper.value.login(email, password)
        }
    }
}
