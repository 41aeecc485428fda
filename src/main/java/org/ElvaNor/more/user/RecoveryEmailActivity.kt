/*
 * Lets the signed-in user set, change or clear the recovery email, sending the field value to the
 * server through AppClient. savedEmail holds the last value known to be stored. finish compares
 * the field with savedEmail and asks for confirmation before leaving with unsaved changes. A
 * successful request updates the local database, the session user and savedEmail before calling
 * finish, so the activity closes without that prompt. The coroutine scope supplied by MainScope is
 * cancelled in onDestroy.
 */
package org.ElvaNor.more.user

import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import carbon.widget.LinearLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.StatusModel
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.arch.view.ExpandTextInputLayout
import org.ElvaNor.arch.view.LoadButton
import org.ElvaNor.more.R
import app.data.dao.UserSession
import app.common.UiUtils.isTablet
import app.common.translate
import app.view.util.floatDpToPx
import d0.m.t.a.p.m.b1.S as sanitize
import org.ElvaNor.more.db.UserDb
import com.blankj.utilcode.util.NetworkUtils
import app.view2.g0_2
import app.view2.j
import app.view2.p
import app.view2.u
import app.view2.x_2

/**
 * 添加、修改用户找回邮箱
 */
class RecoveryEmailActivity : FullScreenActivity(), CoroutineScope by MainScope() {
    /**
     * Null when the user has no recovery email. finish treats null as empty, so an empty field
     * then counts as unchanged.
     */
    private var savedEmail: String? = null

    override fun getLayoutResId() = R.layout.activity_recovery_email

    override fun initViews() {}

    override fun initData() {
        // On tablets the content column is set to 360dp plus its own horizontal padding, so the
        // padding does not reduce the 360dp of usable width.
        if (isTablet()) {
            val linear = findViewById<LinearLayout>(R.id.ll_content)
            (linear.layoutParams as ConstraintLayout.LayoutParams).width =
                floatDpToPx(360f) +
                        findViewById<LinearLayout>(R.id.ll_content).paddingLeft +
                        findViewById<LinearLayout>(R.id.ll_content).paddingRight
            g0_2.s(findViewById<LinearLayout>(R.id.ll_content), floatDpToPx(32f))
            findViewById<DialogToolbar>(R.id.toolbar).postSetup()
        }

        findViewById<DialogToolbar>(R.id.toolbar).title = getString(R.string.user_recovery_email)

        // The cursor is placed after the prefilled text. With no stored email the field keeps its
        // layout default.
        if (!UserSession.currentUser.recoveryEmail.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_email).setText(UserSession.currentUser.recoveryEmail)
            findViewById<EditText>(R.id.et_email)
                .setSelection(findViewById<EditText>(R.id.et_email).length())
        }
        // Read after the prefill so the baseline matches what the field shows when the screen
        // opens.
        savedEmail = UserSession.currentUser.recoveryEmail

        findViewById<LoadButton>(R.id.btn_load).setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                x_2.c(R.string.app_no_internet)
            } else {
                val text = findViewById<EditText>(R.id.et_email).text.toString().trim()
                // The empty check comes first, so a blank field, for example "   " trimmed to "",
                // is submitted as an empty string rather than reaching p.a. Only text that p.a
                // accepts is submitted; anything else sets the error on the input layout.
                when {
                    text.isEmpty() -> requestRecoveryEmail("")
                    p.a(text) -> requestRecoveryEmail(text)
                    else -> findViewById<ExpandTextInputLayout>(R.id.til_email).error =
                        getString(R.string.user_email_invalid)
                }
            }
        }

        // 开启hint动画
        u.a.postDelayed({
            findViewById<ExpandTextInputLayout>(R.id.til_email).isHintAnimationEnabled = true
        }, 50)
    }

    override fun finish() {
        val email = findViewById<EditText>(R.id.et_email).text.toString().trim()
        if (!email.equals(savedEmail.orEmpty(), true)) {
            // The positive button leads to hideKeyboardAndFinish, which bypasses this check. The
            // negative button only closes the dialog and keeps the activity open.
            val dialog = AlertDialogBuilder(this)
                .setMessageText(getString(R.string.user_signature_unsaved))
                .setPositiveButton(
                    getString(R.string.app_ensure).translate()
                ) { _, _ -> hideKeyboardAndFinish() }
                .setNegativeButton(getString(R.string.app_cancel).translate(), null)
            dialog.create().show()
        } else {
            j.c(findViewById<EditText>(R.id.et_email))
            super.finish()
        }
    }

    /**
     * Calls super.finish directly, so the unsaved-change check in finish is not run again and
     * cannot reopen the dialog.
     */
    private fun hideKeyboardAndFinish() {
        j.c(findViewById<EditText>(R.id.et_email))
        super.finish()
    }

    private fun requestRecoveryEmail(email: String) {
        // Clears any earlier invalid-email error before the request starts.
        findViewById<ExpandTextInputLayout>(R.id.til_email).error = ""
        org.ElvaNor.arch.api.util.requestNoResult<StatusModel, StatusModel> {
            onStart {
                findViewById<LoadButton>(R.id.btn_load).showLoading()
            }
            setLoader {
                AppClient.api.setRecoveryEmail(
                    UserSession.userId.sanitize(),
                    email.sanitize()
                )
            }
            onSuccess { result ->
                findViewById<LoadButton>(R.id.btn_load).showText()
                // Only status 1 counts as saved. Any other status leaves savedEmail, the session
                // and the database unchanged.
                if (result.status == 1) {
                    x_2.c(R.string.app_saved)
                    UserDb.getDatabase(this@RecoveryEmailActivity).getDeviceDao().saveRecoveryEmail(email)
                    UserSession.currentUser.recoveryEmail = email
                    savedEmail = email
                    finish()
                    GAEventSendUtil.sendEvent("用户辅助邮箱")
                } else {
                    x_2.c(R.string.crash_error_occurred)
                }
            }
            onError { _, _ ->
                x_2.c(R.string.crash_error_occurred)
                findViewById<LoadButton>(R.id.btn_load)?.showText()
            }
        }
    }

    /**
     * Routes back presses through finish so unsaved edits still raise the confirmation.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        j.c(findViewById<EditText>(R.id.et_email))
        // Cancels the coroutines of the MainScope this activity delegates to.
        cancel()
        super.onDestroy()
    }
}
