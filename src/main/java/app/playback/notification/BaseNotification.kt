package app.playback.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.service.MusicService
import org.ElvaNor.audio.R

/**
 * The music service's playback notification: subclasses build it in show(), then hand it to
 * postNotification, which keeps the service in the foreground while the track plays.
 */
abstract class BaseNotification {

    lateinit var service: MusicService

    /** Set by stop(); a notification whose art is still loading is then not posted. */
    @Volatile
    var cancelled = false

    private lateinit var notificationManager: NotificationManager

    @Synchronized
    fun init(service: MusicService) {
        this.service = service
        notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            val channel = NotificationChannel(CHANNEL_ID, service.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_LOW)
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
        }
    }

    abstract fun show(showForeground: Boolean)

    fun postNotification(notification: Notification, showForeground: Boolean) {
        if (showForeground) {
            service.startForeground(NOTIFICATION_ID, notification)
        } else {
            service.stopForeground(false)
            notificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    @Synchronized
    fun stop() {
        cancelled = true
        service.stopForeground(true)
        notificationManager.cancel(NOTIFICATION_ID)
    }

    companion object {
        const val CHANNEL_ID = "playing_notification"
        const val NOTIFICATION_ID = 1
    }
}
