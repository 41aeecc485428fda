/*
 * Walks the real start path from SplashActivity to MainActivity, then taps the drawer's share
 * entry. It checks that the share sheet lists only the one activity registered to take plain-text
 * ACTION_SEND, and that tapping it sends the share text there. A server started once for the class
 * answers the main screen's start requests.
 */
package app.share

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.CAGLite.app.SplashActivity
import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.concurrent.TimeUnit

/** Job 10: the drawer's "share app" sheet lists the apps that take text, and a tap sends the text to the one chosen. */
@RunWith(RobolectricTestRunner::class)
class ShareSheetTest {

    @Test
    fun tappedTargetGetsTheShareText() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val app = RuntimeEnvironment.getApplication()
        // A component that exists only in the shadow package manager.
        val target = ComponentName("com.example.mail", "com.example.mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(target)
        // ACTION_SEND with text/plain and the DEFAULT category is what a share intent needs to
        // resolve to this activity.
        shadowOf(app.packageManager).addIntentFilterForActivity(target,
            IntentFilter(Intent.ACTION_SEND).apply { addDataType("text/plain"); addCategory(Intent.CATEGORY_DEFAULT) })
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)).setup().get()
        // Three seconds of main-looper clock carry the splash past its delay, so it starts the
        // main screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // The main screen is built from the very intent the splash started, so it gets the same
        // extras.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Cleared so the next started activity can only come from the share tap.
        shadowOf(app).clearNextStartedActivities()

        main.findViewById<View>(org.ElvaNor.CAGLite.R.id.tv_more_share_app).performClick()
        ShadowLooper.idleMainLooper()
        val sheet = ShadowDialog.getLatestDialog() as ShareBottomDialog
        val list = sheet.findViewById<RecyclerView>(org.ElvaNor.arch.R.id.rv_share_list)!!
        // Without a measure and layout pass, the RecyclerView creates no children to count or
        // click.
        list.measure(0, 0); list.layout(0, 0, 1080, 1000)
        // One child means only the registered target is listed.
        assertEquals(1, list.childCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(org.ElvaNor.arch.R.id.ll_container).performClick()

        val sent = shadowOf(app).nextStartedActivity
        assertEquals(target, sent.component)
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("details?id=" + app.packageName))
        // The sheet is expected to close after a target is chosen.
        assertFalse(sheet.isShowing)
    }

    /**
     * Runs before any test instance exists, so the server is up when the main screen makes its
     * start requests.
     */
    companion object {
        /** The main screen asks the server for its start data. */
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
