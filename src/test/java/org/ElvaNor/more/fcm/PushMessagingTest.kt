package org.ElvaNor.more.fcm

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.ElvaNor.CAGLite.app.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 9: a push with a notification payload posts a notification that opens the app with the push's type and ids. */
@RunWith(RobolectricTestRunner::class)
class PushMessagingTest {

    private fun push(vararg data: Pair<String, String>) = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1")
        putString("gcm.n.title", "New video")
        putString("gcm.n.body", "Watch it now")
        data.forEach { putString(it.first, it.second) }
    })

    @Test
    fun notificationOpensTheAppWithTheType() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(push("type" to "video", "videoId" to "stubVideo01", "playlistId" to "pl1"))
        service.onMessageReceived(push("type" to "unknown"))
        service.onMessageReceived(push("videoId" to "stubVideo02"))

        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        val intent = shadowOf(posted[0].contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        assertEquals("video", intent.getStringExtra("type"))
        assertEquals("stubVideo01", intent.getStringExtra("videoId"))
        assertEquals("pl1", intent.getStringExtra("playlistId"))
        assertEquals("New video", shadowOf(posted[0]).contentTitle.toString())
    }
}
