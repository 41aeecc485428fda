package org.ElvaNor.more

import android.content.Intent
import android.view.View
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.CAGLite.app.SplashActivity
import org.ElvaNor.more.livechat.ChatActivity
import org.ElvaNor.more.user.MainLoginActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Each entry of the main screen's drawer opens its screen. */
@RunWith(RobolectricTestRunner::class)
class DrawerEntriesTest {

    @Test
    fun eachEntryOpensItsScreen() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        listOf(
            R.id.tv_more_chat to ChatActivity::class.java,
            R.id.tv_more_message to UserMessageActivity::class.java,
            R.id.tv_more_contact_us to ContactUsActivity::class.java,
            R.id.tv_more_about_us to AboutUsActivity::class.java,
            R.id.tv_more_about_app to AboutAppActivity::class.java,
            R.id.tv_more_data_usage to DataUsageActivity::class.java,
            R.id.tv_more_feedback to FeedbackActivity::class.java,
            R.id.tv_more_settings to SettingsActivity::class.java,
            R.id.vs_login to MainLoginActivity::class.java,
        ).forEach { (entry, screen) ->
            shadowOf(app).clearNextStartedActivities()
            main.findViewById<View>(entry).performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
            assertEquals(main.resources.getResourceEntryName(entry), screen.name, started.lastOrNull { it == screen.name })
        }
    }

    companion object {
        /** The main screen asks the server for its start data. */
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
