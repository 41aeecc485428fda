/*
 * Handles the register button on EmailLoginActivity. It runs the email field's verifier, clears
 * both error texts and starts RegisterEnsureActivity with the email and password as extras.
 */
package app.animation

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.view2.ActivityUtils
import com.google.android.material.textfield.TextInputLayout
import org.ElvaNor.arch.view.ExpandTextInputLayout
import org.ElvaNor.more.R
import org.ElvaNor.more.user.EmailLoginActivity
import org.ElvaNor.more.user.RegisterEnsureActivity

class RegisterClickListener internal constructor(private val activity: EmailLoginActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val email = (activity.findCachedViewById(R.id.et_email) as EditText)
            .text.trim().toString()
        // A false verifier result ends the click here; a null loseFocusVerify throws at the !!.
        if (!(activity.findCachedViewById(R.id.til_email) as ExpandTextInputLayout)
                .loseFocusVerify!!.invoke(email)
        ) {
            return
        }
        // The password is passed untrimmed, while the email above was trimmed.
        val password = (activity.findCachedViewById(R.id.et_password) as EditText)
            .text.toString()
        // 错误提示 置空
        (activity.findCachedViewById(R.id.til_email) as ExpandTextInputLayout)
            .error = ""
        (activity.findCachedViewById(R.id.til_password) as TextInputLayout)
            .error = ""
        // The extras are keyed "email" and "pwd".
        val data = Bundle()
        data.putString("email", email)
        data.putString("pwd", password)
        ActivityUtils.startActivityWithExtras(data, RegisterEnsureActivity::class.java)
    }
}
