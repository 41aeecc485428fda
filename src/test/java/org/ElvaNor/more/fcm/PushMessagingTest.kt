/*
 * Feeds three pushes to the messaging service and checks that only the one with the video type and
 * ids posts a notification. That notification's pending intent starts SplashActivity with those
 * values. The test then launches the app through its guide so the session sends this device's
 * token to the server. Finally it gets a new token and passes it to onNewToken from a separate
 * thread, expecting the server to receive that token too. The server is started before the class
 * and stopped after it.
 */
package org.ElvaNor.more.fcm

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.AppHarness.waitFor
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.CAGLite.app.SplashActivity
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

/**
 * Job 9: a push with a notification payload posts a notification that opens the app with the push's type and ids; a new
 * push token reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessagingTest {

    /**
     * Builds a RemoteMessage from a bundle with fixed notification keys and each given pair added
     * as a data entry, so the pushes differ only in their data.
     */
    private fun push(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "New video")
        putString("gcm.n.body", "Watch it now")
        data.forEach { putString(it.first, it.second) }
    })

    @Test
    fun notificationOpensTheAppWithTheTypeAndANewTokenReachesTheServer() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(push("type" to "video", "videoId" to "stubVideo01", "playlistId" to "pl1"))
        service.onMessageReceived(push("type" to "unknown"))
        // An unknown type and a push without a type post nothing, so exactly one notification is
        // expected.
        service.onMessageReceived(push("videoId" to "stubVideo02"))

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        // The notification's pending intent is unwrapped to the intent it would start.
        val intent = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertEquals("video", intent.getStringExtra("type"))
        assertEquals("stubVideo01", intent.getStringExtra("videoId"))
        assertEquals("pl1", intent.getStringExtra("playlistId"))
        assertEquals("New video", shadowOf(posted[0]).contentTitle.toString())

        // the app opened for the first time and started from its guide: its session syncs this device's token
        AppHarness.startProviders()
        AppHarness.bindableServices()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager2>(R.id.guide_view_pager).currentItem = 1
        // The start button is polled for, since it is found only after the guide's page change has
        // been applied.
        assertTrue(waitFor(20) { main.findViewById<View>(R.id.fl_start) != null })
        main.findViewById<View>(R.id.fl_start).performClick()
        assertTrue(waitFor { server.pushTokens().any { it["token"] == FirebaseInstanceId.getInstance().token } })
        // Firebase hands a new token over on a thread of its own while the app is open: the new one is synced too
        FirebaseInstanceId.getInstance().deleteInstanceId()
        val token = FirebaseInstanceId.getInstance().token
        // The call runs on a new thread and is joined before the check, so onNewToken runs off the
        // main thread, as the comment above describes. The assertion then waits for the server.
        Thread { service.onNewToken(token) }.apply { start(); join() }
        assertTrue(waitFor { server.pushTokens().any { it["token"] == token } })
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
