/*
 * Checks two routes into the background chat service, with the harness's server, providers and
 * bindable services started before each test. The first opens the privacy screens from a main
 * screen whose start data has arrived. It flips the single platform switch on and then off, and
 * expects the consent flag to follow and the service's start or stop to be recorded during the
 * screen's teardown. The second starts the service and feeds it agent messages through the page's
 * JavaScript bridge. It then reads the notification manager to check titles, tap targets, repeat
 * suppression, a cap on active notifications and silence while the chat screen is in front.
 */
package org.ElvaNor.more.livechat

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat.model.ChatHolder
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.CAGLite.app.SplashActivity
import org.ElvaNor.more.ChatPrivacyActivity
import org.ElvaNor.more.PrivacyActivity
import org.ElvaNor.more.PrivacyConfig
import org.ElvaNor.more.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lorsavan.livechat.ChatConfig
import app.tips.TipsPreferences
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Job 8: the chat-platform privacy switches and the background chat service's notifications. */
@RunWith(RobolectricTestRunner::class)
class ChatServiceTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so both tests find the server, providers and bindable services
     * already started.
     */
    @Before
    fun harness() {
        AppHarness.startServer()
        AppHarness.startProviders()
        AppHarness.bindableServices()
    }

    /** The main screen as the launcher starts it on a later launch; it fetches the start data (chat model and platforms). */
    private fun main(): MainActivity {
        // With the first launch marked done, the splash is expected to hand over to the main
        // screen, whose intent is taken from nextStartedActivity below.
        TipsPreferences().firstLaunch = false
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        // Advances the main looper's clock by three seconds, so work the splash posted with a
        // delay up to then runs and its next activity is recorded.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // A non-null platform list marks that the start data arrived; the switch list the first
        // test reads is expected to hold one platform.
        assertTrue(waitFor { ChatHolder.platforms.value != null })
        return main
    }

    private fun switches(screen: ChatPrivacyActivity): List<SwitchCompat> {
        val root = screen.window.decorView
        // The RecyclerView binds no rows until its window has been measured and laid out, so the
        // decor view is given a fixed 1080 by 2000 size first. Only rows that fit in that size are
        // returned.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2000)
        val rv = screen.findViewById<RecyclerView>(R.id.rv_list)
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById(R.id.switch_compat) }
    }

    /** The services started (or stopped) since the last call. */
    private fun services(started: Boolean) =
        generateSequence { if (started) shadowOf(app).nextStartedService else shadowOf(app).nextStoppedService }.mapNotNull { it.component?.className }.toList()

    @Test
    fun platformSwitchStoresConsentAndStartsOrStopsTheService() {
        main()
        ChatConfig.chatted = true
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        privacy.findViewById<View>(R.id.switch_collect_live_chat).performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(ChatPrivacyActivity::class.java.name, open.component!!.className)

        val first = Robolectric.buildActivity(ChatPrivacyActivity::class.java, open).setup()
        val chat = switches(first.get()).single()
        assertEquals("tawk.to", chat.text.toString())
        assertFalse(chat.isChecked)
        chat.performClick()
        assertTrue(PrivacyConfig.getInstance().isEnabled("chat"))
        // services() drains the recorded service intents until the queue returns null, so calling
        // it here and ignoring the result empties the queue. The assertion after destroy then sees
        // only what happened during pause, stop and destroy.
        services(started = true)
        first.pause().stop().destroy()
        // Exactly one start of the chat service was recorded, and it happened after the click,
        // during the screen's teardown.
        assertEquals(listOf(ChatService::class.java.name), services(started = true))

        // Reuses the same intent; the switch comes up checked because the consent the first screen
        // stored is read back.
        val second = Robolectric.buildActivity(ChatPrivacyActivity::class.java, open).setup()
        val again = switches(second.get()).single()
        assertTrue(again.isChecked)
        again.performClick()
        assertFalse(PrivacyConfig.getInstance().isEnabled("chat"))
        // Drained again, so that only the stop recorded during the second screen's teardown is
        // compared.
        services(started = false)
        second.pause().stop().destroy()
        assertEquals(listOf(ChatService::class.java.name), services(started = false))
    }

    /** What the chat page's script reports to the app when the other side writes. */
    private fun agentWrites(service: ChatService, text: String) {
        // Fetches the object the service's WebView registered under the name LiveChat. It calls
        // that object's onEvent by reflection, made accessible first, with an event name and the
        // message text. Idling then lets the work this posts to the main looper finish.
        val bridge = shadowOf(service.chatWebView!!.webView).getJavascriptInterface("LiveChat")
        bridge.javaClass.getMethod("onEvent", String::class.java, String::class.java).apply { isAccessible = true }.invoke(bridge, "chat-message", text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun messageOutsideTheChatPostsNotificationThatOpensIt() {
        val main = main()
        val service = Robolectric.buildService(ChatService::class.java).create().startCommand(0, 1).get()
        // The service's chat WebView is expected as the first child of the main screen's decor
        // view once the service has started.
        assertTrue(main.window.decorView.let { it as android.view.ViewGroup }.getChildAt(0) is org.lorsavan.livechat.ChatWebView)
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        agentWrites(service, "Hello, how can we help?")
        val posted = manager.allNotifications.single()
        assertEquals(app.getString(R.string.drawer_live_chat), posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Hello, how can we help?", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The content intent carries a stack of two activities, the main screen and then the chat
        // screen, so a tap opens the chat above the main screen.
        val opens = shadowOf(posted.contentIntent).savedIntents.map { it.component!!.className }
        assertEquals(listOf(MainActivity::class.java.name, ChatActivity::class.java.name), opens)

        // the same message again at once is not posted twice, yet counts as unread
        agentWrites(service, "Hello, how can we help?")
        assertEquals(1, manager.allNotifications.size)
        assertEquals(2, ChatConfig.messageCount)

        // at most three are kept on screen; one swiped away frees its place
        listOf("Second", "Third", "Fourth").forEach { agentWrites(service, it) }
        // Four distinct texts have now been posted (Hello, Second, Third, Fourth; the repeat was
        // not), yet only three stay active.
        assertEquals(3, manager.activeNotifications.size)
        val swiped = manager.activeNotifications.first()
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(swiped.id)
        // Cancelling the notification above and then sending its delete intent acts like a user's
        // swipe: the notification leaves the screen and the app is told through the delete intent.
        swiped.notification.deleteIntent.send()
        agentWrites(service, "Fifth")
        assertEquals(3, manager.activeNotifications.size)

        // with the chat screen in front, messages are read there
        Robolectric.buildActivity(ChatActivity::class.java).setup()
        agentWrites(service, "Are you there?")
        // allNotifications is now empty, so the three posted earlier were cleared as well, not
        // just kept from growing.
        assertTrue(manager.allNotifications.isEmpty())
        assertEquals(0, ChatConfig.messageCount)
    }
}
