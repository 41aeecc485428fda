/*
 * Follows messages from the server to the inbox. Two messages are posted to the server, the app is
 * launched through the splash and main screens, and an email registration fetches and stores them.
 * stored reads message bodies and read states straight from user_message, so each step is checked
 * against the database as well as the list on screen. The inbox then deletes one row with its own
 * delete button and one by multi-select with a confirmation. A third row is opened, which marks it
 * read and starts the detail screen, whose delete finishes it. Counts are taken relative to what
 * was stored after sign-in.
 */
package org.ElvaNor.more

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.CAGLite.app.SplashActivity
import org.ElvaNor.more.db.UserDb
import org.ElvaNor.more.user.UserHelper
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** Job 6: messages fetched at sign-in, decrypted and stored; the inbox, its deletes and the detail. */
@RunWith(RobolectricTestRunner::class)
class UserMessagesTest {

    /** The stored messages' bodies and read states. */
    private fun stored(): Map<String, Int> {
        val app = RuntimeEnvironment.getApplication()
        UserDb.getDatabase(app).openHelper.readableDatabase.query("SELECT message, status FROM user_message").use {
            // generateSequence stops at the first null, when the cursor has no more rows. toMap
            // keys by body, so two messages with the same body would become one entry.
            return generateSequence { if (it.moveToNext()) it.getString(0) to it.getInt(1) else null }.toMap()
        }
    }

    /**
     * The confirming button on these dialogs is the negative one. Idling before and after lets the
     * dialog show and its action run.
     */
    private fun confirm() {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun rows(activity: UserMessageActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        // measure(0, 0) passes unspecified size specs. The explicit layout then gives the list a
        // 1000 by 2000 area so that its rows are created.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list
    }

    @Test
    fun fetchedMessagesShowDeleteAndOpen() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        // Two messages whose bodies are used below to find them in the list and in the database.
        listOf("one", "two").forEach { server.postMessage(null, "Title $it", "Body $it") }
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)).setup().get()
        // Advances the main looper by three seconds so the splash starts the next activity, which
        // is then built from its intent.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        // a sign-in fetches the messages for the main screen
        UserHelper().emailRegister("inbox@example.org", "secret123")
        assertTrue(waitFor { stored().keys.containsAll(listOf("Body one", "Body two")) })
        val count = stored().size

        // newest first, unread with a dot
        val inbox = Robolectric.buildActivity(UserMessageActivity::class.java).setup().get()
        // Rows appear once loaded, and every stored message is expected on screen.
        assertTrue(waitFor { rows(inbox).childCount == count })
        val first = rows(inbox).getChildAt(0)
        // The newest message is first, so the one posted second is at the top, with its unread dot
        // visible.
        assertEquals("Body two", first.findViewById<TextView>(R.id.tv_msg_content).text.toString())
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.iv_dot).visibility)

        // swipe delete
        first.findViewById<View>(R.id.tv_delete).performClick()
        // The row's delete button removes it without a confirmation dialog.
        assertTrue(waitFor { "Body two" !in stored() && rows(inbox).childCount == count - 1 })

        // multi-select delete
        inbox.findViewById<View>(R.id.iv_multi_select).performClick()
        // In multi-select mode, a click on a row's content selects it, and the delete then asks
        // for confirmation.
        rows(inbox).getChildAt(0).findViewById<View>(R.id.main_content).performClick()
        inbox.findViewById<View>(R.id.iv_delete).performClick()
        confirm()
        assertTrue(waitFor { "Body one" !in stored() && rows(inbox).childCount == count - 2 })

        // opening a row marks it read; the detail deletes it
        shadowOf(app).clearNextStartedActivities()
        val text = rows(inbox).getChildAt(0).findViewById<TextView>(R.id.tv_msg_content).text.toString()
        rows(inbox).getChildAt(0).findViewById<View>(R.id.main_content).performClick()
        // Opening the row sets its status to 1 in the database and hides its dot.
        assertTrue(waitFor { stored()[text] == 1 && rows(inbox).getChildAt(0).findViewById<View>(R.id.iv_dot).visibility != View.VISIBLE })
        val detail = Robolectric.buildActivity(UserMsgDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(text, detail.findViewById<TextView>(R.id.tv_content).text.toString())
        detail.findViewById<View>(R.id.iv_delete).performClick()
        confirm()
        // Deleting from the detail screen finishes it, and the message leaves the database, three
        // fewer than after sign-in.
        assertTrue(detail.isFinishing)
        assertTrue(waitFor { text !in stored() && stored().size == count - 3 })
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
