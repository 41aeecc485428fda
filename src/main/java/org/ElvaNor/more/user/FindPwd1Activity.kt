/*
 * Shows the email passed in the launching intent and, when the button is tapped, requests a reset
 * code for it before moving on to FindPwd2Activity. The click handler checks connectivity,
 * switches the LoadButton to loading, and passes a loader plus success and error callbacks to
 * a.j1. Both callbacks put the button back into its text state.
 */
package org.ElvaNor.more.user

import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.NetworkUtils
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.arch.view.LoadButton
import org.ElvaNor.more.R
import v.a0.start
import app.view.util.floatDpToPx
import app.view2.ToastUtils
import app.view2.hide

class FindPwd1Activity : FullScreenActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_find_pwd1
    }

    override fun initViews() {
    }

    override fun initData() {
        if (a.z0()) {
            findViewById<android.view.View>(R.id.divider).hide()

            // Fixed-width content pinned to the parent's bottom
            with(findViewById<carbon.widget.LinearLayout>(R.id.ll_content).layoutParams as ConstraintLayout.LayoutParams) {
                topMargin = 0
                // The width is 360dp converted to pixels plus the horizontal padding, so the inner
                // content stays 360dp wide; with 16px padding on each side it is floatDpToPx(360f)
                // + 32.
                width = floatDpToPx(360f) + findViewById<carbon.widget.LinearLayout>(R.id.ll_content).run { paddingLeft + paddingRight }
                bottomToBottom = ConstraintSet.PARENT_ID
            }
        }


        findViewById<DialogToolbar>(R.id.toolbar).title =
            resources.getString(R.string.user_find_pwd)

        // If the extra is missing, an empty string is shown and sent.
        val email = intent.getStringExtra("email") ?: ""
        findViewById<TextView>(R.id.tv_bind_email).text = email

        findViewById<LoadButton>(R.id.btn_load).setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort(R.string.app_no_internet)
                // Returning before showLoading leaves the button clickable.
                return@setOnClickListener
            }

            findViewById<LoadButton>(R.id.btn_load).showLoading()
            a.j1 {
                setLoader {
                    AppClient.api.sendResetCode(email = a.S(email))
                }
                onSuccess = { data ->
                    when (data.status) {
                        1 -> {
                            val bundle = Bundle()
                            bundle.putString("email", email)
                            bundle.start(FindPwd2Activity::class.java)
                            // Finishing this activity takes it off the back stack, so going back
                            // from the next step skips it.
                            finish()
                        }
                        // Any status other than 1, 0 or -1 shows no toast, but the button is still
                        // reset below.
                        0, -1 -> ToastUtils.showShort(R.string.crash_error_occurred)
                    }
                    findViewById<LoadButton>(R.id.btn_load).showText()
                }

                onError = { _, _ ->
                    ToastUtils.showShort(R.string.app_wrong_internet)
                    findViewById<LoadButton>(R.id.btn_load).showText()
                }
            }
        }
    }
}
