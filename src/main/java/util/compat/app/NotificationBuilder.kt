/*
 * Extends NotificationCompat.Builder so that a chain of calls keeps the NotificationBuilder type
 * from start to end. Each overridden setter runs the inherited one and returns this. The added
 * setters hand on to inherited setters under other names, and flags go through the builder's own
 * setters.
 */
package util.compat.app

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

/**
 * NotificationCompat.Builder with the setters the playback notifications call under their own
 * names; the setters they chain before those return this type.
 */
class NotificationBuilder(context: Context, channelId: String) : NotificationCompat.Builder(context, channelId) {

    /**
     * apply throws away the Builder returned by the inherited setter and returns this, so the
     * chain can go on to the renamed or overridden setters.
     */
    fun setContentInts(intent: PendingIntent?): NotificationBuilder = apply { setContentIntent(intent) }

    fun setDeleteInts(intent: PendingIntent?): NotificationBuilder = apply { setDeleteIntent(intent) }

    fun setContentView(views: RemoteViews?): NotificationBuilder = apply { setContent(views) }

    fun setBigContentView(views: RemoteViews?): NotificationBuilder = apply { setCustomBigContentView(views) }

    /** Sets or clears one of the Notification flags the builder has setters for. */
    fun setFlag(flag: Int, value: Boolean): NotificationBuilder = apply {
        // Only these three flags are handled, and any other value is ignored without error; e.g.
        // setFlag(FLAG_AUTO_CANCEL, true) runs setAutoCancel(true).
        when (flag) {
            NotificationCompat.FLAG_ONGOING_EVENT -> setOngoing(value)
            NotificationCompat.FLAG_AUTO_CANCEL -> setAutoCancel(value)
            NotificationCompat.FLAG_ONLY_ALERT_ONCE -> setOnlyAlertOnce(value)
        }
    }

    /**
     * The narrower return type lets Kotlin and Java callers chain without casting back.
     */
    override fun setSmallIcon(icon: Int): NotificationBuilder = apply { super.setSmallIcon(icon) }

    override fun setLargeIcon(icon: Bitmap?): NotificationBuilder = apply { super.setLargeIcon(icon) }

    override fun setContentTitle(title: CharSequence?): NotificationBuilder = apply { super.setContentTitle(title) }

    override fun setContentText(text: CharSequence?): NotificationBuilder = apply { super.setContentText(text) }

    override fun setShowWhen(show: Boolean): NotificationBuilder = apply { super.setShowWhen(show) }

    override fun setChannelId(channelId: String): NotificationBuilder = apply { super.setChannelId(channelId) }
}
