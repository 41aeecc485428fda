package app.rating.dialog

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.more.AboutAppActivity
import org.ElvaNor.more.PrivacyConfig
import org.ElvaNor.more.R
import org.ElvaNor.more.SettingsActivity
import org.ElvaNor.more.livechat.ChatClickHome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lorsavan.livechat.ChatBean
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 10: rating opens the store (or its web page) and is kept; a chat platform opens only after consent. */
@RunWith(RobolectricTestRunner::class)
class RatingConsentTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun harness() {
        AppHarness.startServer()
        AppHarness.startProviders()
    }

    private fun handles(uri: String) = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "viewer.Main" } })

    @Test
    fun rateOpensTheStoreElseItsWebPage() {
        val about = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        val web = "https://play.google.com/store/apps/details?id=" + app.packageName
        handles(web)
        about.findViewById<View>(R.id.tv_score).performClick()
        assertEquals(web, shadowOf(about).nextStartedActivity.dataString)
        assertTrue(ScoreState().isScored)

        val store = "market://details?id=" + app.packageName
        handles(store)
        about.findViewById<View>(R.id.tv_score).performClick()
        assertEquals(store, shadowOf(about).nextStartedActivity.dataString)
    }

    private fun answer(button: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun otherPlatformOpensOnlyAfterConsentWhichIsKept() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val messenger = ChatBean(null, "Messenger", null, null, "messenger", "https://m.me/church")
        ChatClickHome(messenger)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(PrivacyConfig.getInstance().isEnabled("messenger"))

        Thread.sleep(1100) // the click guard lets one chat click through a second
        ChatClickHome(messenger)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://m.me/church", shadowOf(screen).nextStartedActivity.dataString)
        assertTrue(PrivacyConfig.getInstance().isEnabled("messenger"))

        Thread.sleep(1100)
        ShadowDialog.reset()
        ChatClickHome(messenger)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("https://m.me/church", shadowOf(screen).nextStartedActivity.dataString)
    }
}
