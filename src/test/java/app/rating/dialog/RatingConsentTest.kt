/*
 * Drives activities and dialogs under Robolectric to check three behaviours: the rating action,
 * the day-based rating prompt on the main screen, and the consent dialog for a chat platform.
 * Answers are kept in ScoreState and PrivacyConfig, so each check reads those stores after a
 * click. Dialogs are found through ShadowDialog, and the main looper is idled so posted dialogs
 * and clicks take effect. Consent clicks need more than a second between them.
 */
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
import app.tips.TipsPreferences
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.more.AboutAppActivity
import org.ElvaNor.more.FeedbackActivity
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

/** Job 10: the app asks to rate on the third day of use; rating opens the store (or its web page) and is kept; a chat platform opens only after consent. */
@RunWith(RobolectricTestRunner::class)
class RatingConsentTest {

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * startServer reuses a running server. Providers are created again for each test, since each
     * test gets a new application.
     */
    @Before
    fun harness() {
        AppHarness.startServer()
        AppHarness.startProviders()
    }

    /**
     * Registers a viewer activity for a VIEW intent with this URI, so the app finds a handler for
     * it.
     */
    private fun handles(uri: String) = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "viewer.Main" } })

    @Test
    fun rateOpensTheStoreElseItsWebPage() {
        // Only the web URI resolves at first, so the first click is expected to open the web page.
        val about = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        val web = "https://play.google.com/store/apps/details?id=" + app.packageName
        handles(web)
        about.findViewById<View>(R.id.tv_score).performClick()
        assertEquals(web, shadowOf(about).nextStartedActivity.dataString)
        assertTrue(ScoreState().isScored)

        // Once the store URI also resolves, the same click is expected to open the store instead,
        // so the store wins whenever it can be handled.
        val store = "market://details?id=" + app.packageName
        handles(store)
        about.findViewById<View>(R.id.tv_score).performClick()
        assertEquals(store, shadowOf(about).nextStartedActivity.dataString)
    }

    /** A later launch of the main screen, the previous one having been on the given day. */
    private fun launchAfter(lastLaunch: Long): Boolean {
        // Written before launch, so the main screen compares this day with the current one.
        ScoreState().lastLaunchTime = lastLaunch
        // Cleared so that any dialog found afterwards comes from this launch.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Idling runs the work posted during start-up, which may show the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog()?.isShowing == true
    }

    @Test
    fun mainScreenAsksToRateOnTheThirdDayOfUseUntilAnswered() {
        AppHarness.bindableServices()
        TipsPreferences().firstLaunch = false
        // One day in milliseconds.
        val day = 86_400_000L
        ScoreState().cumulativeUseDays = 1
        // The test's expected trace: one use day, previous launch a day ago, no prompt. Previous
        // launch today, so no new day and no prompt. Previous launch a day ago again, third day,
        // prompt.
        assertFalse(launchAfter(System.currentTimeMillis() - day))
        assertFalse(launchAfter(System.currentTimeMillis()))
        assertTrue(launchAfter(System.currentTimeMillis() - day))
        shadowOf(app).clearNextStartedActivities()
        // The neutral button is expected to open FeedbackActivity and mark the rating as answered.
        // After that, even a new day shows no prompt.
        answer(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(FeedbackActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(ScoreState().isScored)
        assertFalse(launchAfter(System.currentTimeMillis() - day))
    }

    /**
     * Idles before the click so the dialog is showing, and after it so the click's posted work
     * runs.
     */
    private fun answer(button: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun otherPlatformOpensOnlyAfterConsentWhichIsKept() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // "messenger" is the key PrivacyConfig uses to store consent for this platform.
        val messenger = ChatBean(null, "Messenger", null, null, "messenger", "https://m.me/church")
        ChatClickHome(messenger)
        // Declining starts nothing and stores no consent.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(PrivacyConfig.getInstance().isEnabled("messenger"))

        Thread.sleep(1100) // the click guard lets one chat click through a second
        ChatClickHome(messenger)
        // Accepting opens the platform's address and stores consent.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("https://m.me/church", shadowOf(screen).nextStartedActivity.dataString)
        assertTrue(PrivacyConfig.getInstance().isEnabled("messenger"))

        Thread.sleep(1100)
        // With the dialog record cleared, a null result proves no consent dialog appeared this
        // time, because consent was already kept.
        ShadowDialog.reset()
        ChatClickHome(messenger)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("https://m.me/church", shadowOf(screen).nextStartedActivity.dataString)
    }
}
