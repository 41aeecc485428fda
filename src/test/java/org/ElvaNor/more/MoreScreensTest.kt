/*
 * Runs the registration, login, contact-message and feedback screens end to end against a server
 * owned by the class, then asserts on what that server received. Each test starts the content
 * providers, fills the form's fields and clicks the send or load button. agree clicks through a
 * consent dialog if one is showing. The requests finish in the background, so results are polled
 * with waitFor against the server's records or the user session.
 */
package org.ElvaNor.more

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.os.Looper
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import app.data.dao.UserSession
import org.ElvaNor.more.user.EmailLoginActivity
import org.ElvaNor.more.user.RegisterEnsureActivity
import org.robolectric.shadows.ShadowDialog
import org.ElvaNor.CAGLite.AppHarness
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer

/** The drawer's screens, run against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MoreScreensTest {

    /** Agrees in the dialog that a send or register shows, where the region asks for it. */
    private fun agree() {
        // Idling first lets a dialog posted by the click be shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Both framework and AppCompat dialogs are handled, and only a showing one is clicked, so
        // nothing is pressed when no dialog appeared.
        if (dialog is AlertDialog && dialog.isShowing) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        if (dialog is androidx.appcompat.app.AlertDialog && dialog.isShowing) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun registerThenLoginByEmail() {
        AppHarness.startProviders()
        val login = Robolectric.buildActivity(EmailLoginActivity::class.java).setup().get()
        // After the register link is clicked, the same load button leads on to
        // RegisterEnsureActivity, as the assertion below checks.
        login.findViewById<View>(R.id.tv_register).performClick()
        login.findViewById<EditText>(R.id.et_email).setText("reader@example.org")
        login.findViewById<EditText>(R.id.et_password).setText("secret123")
        login.findViewById<View>(R.id.btn_load).performClick()
        // Advances the main looper by one second so that delayed work from the click runs and the
        // next activity is started.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(RegisterEnsureActivity::class.java.name, next.component!!.className)
        val ensure = Robolectric.buildActivity(RegisterEnsureActivity::class.java, next).setup().get()
        ensure.findViewById<View>(R.id.btn_load).performClick()
        agree()
        // The account exists once the server holds a user for that email.
        assertTrue(waitFor { server.user("reader@example.org") != null })

        val again = Robolectric.buildActivity(EmailLoginActivity::class.java).setup().get()
        again.findViewById<EditText>(R.id.et_email).setText("reader@example.org")
        again.findViewById<EditText>(R.id.et_password).setText("secret123")
        again.findViewById<View>(R.id.btn_load).performClick()
        // A new login screen signs in with the same details. Success means UserSession has status
        // 1 and a user id equal to the one the server assigned.
        assertTrue(waitFor { UserSession.status == 1 && UserSession.userId == server.user("reader@example.org")!!["userId"] })
    }

    @Test
    fun leftMessageReachesTheServer() {
        AppHarness.startProviders()
        val activity = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // In telephone mode the number is sent with a country code, so the server's contact info
        // ends in ":+1-12345678".
        activity.findViewById<View>(R.id.rb_telephone).performClick()
        activity.findViewById<EditText>(R.id.et_contact_info).setText("12345678")
        activity.findViewById<EditText>(R.id.et_message).setText("please call back")
        // Idling lets the form settle, and the send button must then be shown and enabled before
        // it is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        val send = activity.findViewById<View>(R.id.btn_send)
        assertTrue(send.isShown && send.isEnabled)
        send.performClick()
        agree()
        assertTrue(waitFor { server.leftMessages().any { it["content"].orEmpty().contains("please call back") && it["contactInfo"].orEmpty().endsWith(":+1-12345678") } })
    }

    @Test
    fun feedbackReachesTheServer() {
        AppHarness.startProviders()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_message).setText("the reader crashes")
        activity.findViewById<android.view.View>(R.id.btn_send).performClick()
        // The feedback is found by its text among everything the server received.
        assertTrue(waitFor { server.feedback().any { it["message"].orEmpty().contains("the reader crashes") } })
    }

    companion object {
        private lateinit var server: AppServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppHarness.ownServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
