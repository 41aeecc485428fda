/*
 * An Android screen where a signed-in user changes their password using three fields: old, new and
 * confirm. Each field has a verifier that runs when the field loses focus, and the click handler
 * runs the same verifiers again. A flow that combines the three fields' text keeps the submit
 * button disabled until the input is acceptable. On submit, the old and new passwords are hashed
 * and sent to resetPassword. On success, a transformed copy of the new password is stored in the
 * local database and the session, and the screen closes. The activity is its own main-thread
 * coroutine scope, and that scope is cancelled in onDestroy.
 */
package org.ElvaNor.more.user

import android.content.res.Configuration
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import d0.m.t.a.p.m.b1.*
import kotlinx.android.synthetic.main.activity_user_modify_pwd.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.arch.view.ExpandTextInputLayout
import org.ElvaNor.more.R
import org.ElvaNor.more.db.UserDb
import app.common.UiUtils.setTouchToHideKeyboard
import app.common.UiUtils.textChanges
import app.animation.ModifyPwdLayoutRunnable
import app.animation.ModifyPwdListener
import app.data.dao.UserSession
import app.view2.g0_2
import app.view2.j
import app.view2.u
import app.view2.x_2

class UserModifyPwdActivity : FullScreenActivity(), CoroutineScope by MainScope() {

    /**
     * Cleared on every configuration change, so any value kept here lasts only for the current
     * configuration.
     */
    val floatCache = HashMap<Int, Float>()

    override fun getLayoutResId(): Int = R.layout.activity_user_modify_pwd

    override fun initData() {

    }

    override fun initViews() {
        // Only when z0() is true does the content card get a fixed width and the toolbar get
        // restyled.
        if (z0()) {
            (findViewById<LinearLayout>(R.id.ll_content).layoutParams as ConstraintLayout.LayoutParams).apply {
                val cardWidth = app.view.util.j.m(360f)
                // The padding is added outside the 360-unit content width; for example, if m(360f)
                // gave 1080 and each side's padding were 48, the width would be 1176.
                width = ll_content.paddingLeft + cardWidth +
                        ll_content.paddingRight
            }
            g0_2.s(findViewById<LinearLayout>(R.id.ll_content), app.view.util.j.m(32f))
            toolbar.postSetup()
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_dialog))
            j.f(window)
            j.d(window, ModifyPwdListener(this))
        }
        // Hint animations are turned on 50 ms later, not during setup.
        u.a.postDelayed({
            findViewById<ExpandTextInputLayout>(R.id.til_old_pwd).setHintAnimationEnabled(true)
            findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).setHintAnimationEnabled(true)
            findViewById<ExpandTextInputLayout>(R.id.til_ensure_pwd).setHintAnimationEnabled(true)
        }, 50L)
        findViewById<DialogToolbar>(R.id.toolbar).setTitle(resources.getString(R.string.user_modify_resetPwd))
        // Accepts an empty value or one of at least six characters; for example, "abc" makes the
        // inner test true, sets the too-short error, and the negation returns false.
        findViewById<ExpandTextInputLayout>(R.id.til_old_pwd).loseFocusVerify = {
            if (z0()) scheduleFocusCheck(this)
            !(it.isNotEmpty() && it.length < 6).also {
                if (it) findViewById<ExpandTextInputLayout>(R.id.til_old_pwd).error =
                    getString(R.string.user_pwd_too_less)
            }
        }
        // Empty passes here. Under six characters fails as too short. A mismatch with a non-empty
        // confirm field fails as no match; for example, "abcdef" against "abcdeg" returns false.
        findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).loseFocusVerify = {
            if (z0()) {
                // While the old-password field has focus, the toolbar offset is reset instead of
                // scheduling the delayed check.
                if (findViewById<EditText>(R.id.et_old_pwd).hasFocus()) {
                    toolbar?.translationY = 0f
                } else {
                    scheduleFocusCheck(this)
                }
            }
            when {
                it.isEmpty() -> true
                it.length < 6 -> false.also {
                    findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).error =
                        getString(R.string.user_pwd_too_less)
                }

                !findViewById<EditText>(R.id.et_ensure_pwd).text.isNullOrEmpty() && it != findViewById<EditText>(
                    R.id.et_ensure_pwd
                ).text.toString() -> false.also {
                    findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).error =
                        getString(R.string.user_pwd_no_match)
                }

                else -> true
            }
        }
        // Mirrors the new-password verifier but compares against the new-password field, using a
        // labelled lambda so each branch returns explicitly.
        findViewById<ExpandTextInputLayout>(R.id.til_ensure_pwd).loseFocusVerify = setLoseFocusVerify@{
            if (z0()) {
                if (findViewById<EditText>(R.id.et_old_pwd).hasFocus()) {
                    toolbar?.translationY = 0f
                } else {
                    scheduleFocusCheck(this)
                }
            }
            when {
                it.isEmpty() -> return@setLoseFocusVerify true
                it.length < 6 -> return@setLoseFocusVerify false.also {
                    findViewById<ExpandTextInputLayout>(R.id.til_ensure_pwd).error =
                        getString(R.string.user_pwd_too_less)
                }

                !findViewById<EditText>(R.id.et_new_pwd).text.isNullOrEmpty() && it != findViewById<EditText>(
                    R.id.et_new_pwd
                ).text.toString() -> return@setLoseFocusVerify false.also {
                    findViewById<ExpandTextInputLayout>(R.id.til_ensure_pwd).error =
                        getString(R.string.user_pwd_no_match)
                }
            }
            return@setLoseFocusVerify true
        }
        btn_load.setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                x_2.c(R.string.app_no_internet)
                return@setOnClickListener
            }
            j.b(this)
            // A null text is treated as an empty string so the verifiers always receive a value.
            val oldPwd = findViewById<EditText>(R.id.et_old_pwd).text?.toString() ?: ""
            val newPwd = findViewById<EditText>(R.id.et_new_pwd).text?.toString() ?: ""
            // The && chain short-circuits, so only the first failing verifier runs and shows its
            // error on this click. Empty fields pass every verifier; the combine flow below is
            // what keeps the button off until every field has at least six characters.
            if (oldPwd
                    .run { findViewById<ExpandTextInputLayout>(R.id.til_old_pwd).loseFocusVerify!!(this) }
                && newPwd
                    .run { findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).loseFocusVerify!!(this) }
                && (findViewById<EditText>(R.id.et_ensure_pwd).text?.toString() ?: "")
                    .run { findViewById<ExpandTextInputLayout>(R.id.til_ensure_pwd).loseFocusVerify!!(this) }
            ) {
                // Errors are cleared before the request because all three fields passed.
                findViewById<ExpandTextInputLayout>(R.id.til_old_pwd).error = ""
                findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).error = ""
                findViewById<ExpandTextInputLayout>(R.id.til_ensure_pwd).error = ""
                // The button shows loading until either result handler restores its text.
                btn_load.showLoading()
                j1 {
                    setLoader {
                        // Both passwords are sent as lowercase hex MD5 strings, since the hex
                        // returned by encryptMD5ToString is lowercased here before sending.
                        AppClient.api.resetPassword(
                            userId = UserSession.userId.S(),
                            oldPwd = EncryptUtils.encryptMD5ToString(oldPwd).lowercase(),
                            newPwd = EncryptUtils.encryptMD5ToString(newPwd).lowercase()
                        )
                    }
                    onSuccess = {
                        btn_load.showText()
                        when (it.status) {
                            0 -> x_2.c(R.string.user_pwd_error)
                            1 -> {
                                x_2.c(R.string.user_modify_pwd_success)
                                // The stored password is encrypted with the public key
                                val encryptedPwd = newPwd
                                    .R("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPBgJVFl2nPLEckYpFb5VkOWgcBMOFC7jBeJR6QieSrKZlnf656/YTlQcRsgF3/XoVNca4uOxz3Vbqz3lAYPm4KwOR6zgHjvi8SxwDsvyjKwJwe9WZNwaLd9RmHejx1Rx3Ap9Y6gjNjGS5ubVjtb4JUr7bW/mvNZufDK6LhA2whQIDAQAB")
                                // The database and the in-memory session both receive the same
                                // encrypted value, so they match after the change.
                                UserDb.getDatabase(this@UserModifyPwdActivity).getDeviceDao().updatePwd(encryptedPwd)
                                UserSession.currentUser.setPwd(encryptedPwd)
                                finish()
                                GAEventSendUtil.sendEvent("用户修改密码")
                            }

                            else -> x_2.c(R.string.crash_error_occurred)
                        }
                    }
                    // On failure the button text comes back and a network error is shown; the form
                    // stays open for another try.
                    onError = { _, _ ->
                        btn_load?.showText()
                        x_2.c(R.string.app_wrong_internet)
                    }
                }

            }
        }
        // Starts disabled until the combined flow emits true.
        btn_load.setEnabled(false)
        val uiScope = this
        // Here uiScope is this activity, which also serves as the MainScope-backed coroutine
        // scope.
        setTouchToHideKeyboard(uiScope, container)
        // The button is enabled only when all passwords are long enough and the new ones match
        combine(
            textChanges(findViewById<EditText>(R.id.et_old_pwd)),
            textChanges(findViewById<EditText>(R.id.et_new_pwd)),
            textChanges(findViewById<EditText>(R.id.et_ensure_pwd))
        ) { textCharSequences: Array<CharSequence> ->
            return@combine textCharSequences[1].length > 5
                    && textCharSequences[2].length > 5
                    && textCharSequences[1].toString() == textCharSequences[2].toString()
                    &&
                    textCharSequences[0].also {
                        // Because of short-circuiting, these errors are cleared only when the new
                        // and confirm values are both longer than five characters and equal. For
                        // example, new and confirm "abcdef" with old "abc" clear the errors but
                        // still emit false.
                        findViewById<ExpandTextInputLayout>(R.id.til_new_pwd).error = ""
                        findViewById<ExpandTextInputLayout>(R.id.til_ensure_pwd).error = ""
                    }.length > 5
        }.onEach {
            // The flow is launched in this activity's scope, so it stops when cancel() runs in
            // onDestroy.
            btn_load.setEnabled(it)
        }.launchIn(this)
    }

    override fun finish() {
        // Runs j.b(this) before the activity finishes, both on success and on any other finish.
        j.b(this)
        super.finish()
    }

    companion object {
        fun scheduleFocusCheck(activity: UserModifyPwdActivity) {
            // Posts ModifyPwdLayoutRunnable after 200 ms only when A0() is false, y0() is true and
            // C0() is false; otherwise it does nothing.
            if (!A0() && y0() && !C0()) {
                u.a.postDelayed(
                    ModifyPwdLayoutRunnable(
                        activity
                    ), 200L
                )
            }
        }
    }

    /**
     * No caching takes place: each call performs a fresh findViewById.
     */
    fun findCachedViewById(id: Int): android.view.View? = findViewById(id)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        floatCache.clear()
    }

    override fun onDestroy() {
        // Runs j.f(window) again under the same z0() condition used in initViews.
        if (z0()) {
            j.f(window)
        }
        j.b(this)
        // Cancels the MainScope before super.onDestroy, which ends the text-change collection
        // started in initViews.
        cancel()
        super.onDestroy()
    }
}
