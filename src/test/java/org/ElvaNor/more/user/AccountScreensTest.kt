/*
 * Walks one account through the profile screens and then the three-step password recovery. The
 * server belongs to this class: it is started once before the class and stopped after it, and its
 * stored user record is read directly. Each screen is reached by clicking in the screen before it
 * and then starting the intent that click recorded, through next(). Each server-side effect is
 * awaited with waitFor. Passwords are compared as lowercase MD5 hex strings, the form held in the
 * record's pwd field.
 */
package org.ElvaNor.more.user

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.EncryptUtils
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.more.MoreHelper
import org.ElvaNor.more.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer
import java.time.Duration

/** Job 7: the profile's change password, recovery e-mail and logout, then password recovery in three steps by the recovery e-mail. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {

    /** Waits for the next screen started, checks its class and starts it. */
    private fun <T : Activity> next(screen: Class<T>): T {
        // Polls until the application records a started activity. It fails if waitFor gives up or
        // the class differs, and otherwise builds and sets up that screen from the very intent
        // recorded.
        var intent: Intent? = null
        assertTrue(waitFor { intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; intent != null })
        assertEquals(screen.name, intent!!.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * EncryptUtils gives the MD5 digest as a hex string; lowercasing makes it comparable with the
     * pwd value the server stores.
     */
    private fun md5(text: String) = EncryptUtils.encryptMD5ToString(text).lowercase()

    @Test
    fun changePasswordSetRecoveryEmailAndLogoutThenRecoverByTheRecoveryEmail() {
        AppHarness.startProviders()
        val email = "finder@example.org"
        UserHelper().emailRegister(email, "secret123")
        // The profile screen below needs the registered account, so the test waits until the
        // server holds it.
        assertTrue(waitFor { server.user(email) != null })
        val app = RuntimeEnvironment.getApplication()
        // Drops activities started by registration, so that later calls to next() see only what a
        // click opens.
        shadowOf(app).clearNextStartedActivities()

        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        // Cleared again, because the profile screen's own setup may record a started activity.
        shadowOf(app).clearNextStartedActivities()
        profile.findViewById<View>(R.id.tv_modify_pwd).performClick()
        val modify = next(UserModifyPwdActivity::class.java)
        modify.findViewById<EditText>(R.id.et_old_pwd).setText("secret123")
        modify.findViewById<EditText>(R.id.et_new_pwd).setText("newpass2")
        modify.findViewById<EditText>(R.id.et_ensure_pwd).setText("newpass2")
        modify.findViewById<View>(R.id.btn_load).performClick()
        // Both must hold together: the stored hash has changed to the new password's, and the
        // screen has closed itself.
        assertTrue(waitFor { server.user(email)!!["pwd"] == md5("newpass2") && modify.isFinishing })

        profile.findViewById<View>(R.id.tv_recovery_email).performClick()
        val recovery = next(RecoveryEmailActivity::class.java)
        recovery.findViewById<EditText>(R.id.et_email).setText("backup@example.org")
        recovery.findViewById<View>(R.id.btn_load).performClick()
        assertTrue(waitFor { server.user(email)!!["recoveryEmail"] == "backup@example.org" && recovery.isFinishing })

        profile.findViewById<View>(R.id.tv_logout).performClick()
        // Idling shows the logout confirmation; its negative button, clicked next, is the one that
        // logs out here.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertTrue(waitFor { !MoreHelper.isSignedIn() })
        assertTrue(profile.isFinishing)

        // forgotten: the login screen's "forgot password" asks the server where to send the code, the recovery e-mail
        val login = Robolectric.buildActivity(EmailLoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.et_email).setText(email)
        shadowOf(app).clearNextStartedActivities()
        login.findViewById<View>(R.id.tv_find_pwd).performClick()
        val step1 = next(FindPwd1Activity::class.java)
        assertEquals("backup@example.org", step1.findViewById<TextView>(R.id.tv_bind_email).text.toString())
        step1.findViewById<View>(R.id.btn_load).performClick()
        val step2 = next(FindPwd2Activity::class.java)
        // a wrong code is refused: the field is cleared for another try and no next step opens
        val code = step2.findViewById<EditText>(R.id.edit_text)
        // The server's pending reset code for this account. The wrong code is chosen to differ
        // from it: 000000, or 111111 when 000000 is the right code.
        val right = server.resetCode(email)!!
        code.setText(if (right == "000000") "111111" else "000000")
        // Each poll advances the main looper by 100 ms, so any delayed handling of the typed code
        // can run; polling stops once the field has been cleared.
        assertTrue(waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); code.text.isEmpty() })
        assertNull(shadowOf(app).nextStartedActivity)
        // Only the text is set, with no button click, and step three is expected to open from that
        // alone.
        code.setText(right)
        val step3 = next(FindPwd3Activity::class.java)
        step3.findViewById<EditText>(R.id.et_reset_pwd1).setText("newpass1")
        step3.findViewById<EditText>(R.id.et_reset_pwd2).setText("newpass1")
        step3.findViewById<View>(R.id.btn_load).performClick()
        // After the reset the account is signed in again, and the stored hash belongs to the new
        // password.
        assertTrue(waitFor { server.user(email)!!["pwd"] == md5("newpass1") && MoreHelper.isSignedIn() })
    }

    companion object {
        private lateinit var server: AppServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The server is kept in the companion, so that both the test and stopServer reach the
            // same instance.
            server = AppHarness.ownServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
