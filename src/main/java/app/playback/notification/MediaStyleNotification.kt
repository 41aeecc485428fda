/*
 * Builds and posts the playback notification in the system media style. show reads the current
 * track and play state, prepares the tap and dismiss PendingIntents, resolves the album art URL,
 * and posts a MediaArtLoadTask to the service handler. That task starts an image load. Its target
 * builds the notification on success or on failure, adding previous, play/pause and next actions.
 * It then hands the notification to postNotification unless cancelled was set in the meantime.
 */
package app.playback.notification

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Action
import androidx.media.app.NotificationCompat.MediaStyle
import app.download.GlideRequestBuilder
import app.view2.AppUtils
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.service.MusicService
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.R
import util.compat.app.NotificationBuilder

class MediaStyleNotification : BaseNotification() {

    /**
     * Synchronized on this instance, so overlapping show calls take their snapshot and post their
     * task one at a time. The art load and the posting still happen later on the handler, outside
     * the lock.
     */
    @Synchronized
    override fun show(showForeground: Boolean) {
        // Cleared here so a cancel from an earlier cycle does not suppress this one;
        // buildNotification checks it again just before posting.
        cancelled = false

        // Track and play state are captured now and passed into the task, so the notification
        // shows this snapshot even if playback changes before the art arrives.
        val song = service.currentTrack
        val isPlaying = service.isPlaying()

        // The icon shows the action the button performs: pause while playing, play while paused.
        val playButtonResId = if (isPlaying) R.drawable.exo_icon_pause else R.drawable.exo_icon_play

        val clickIntent = createActionIntent("org.ElvaNor.CAGLite.intenttoplayer")

        val appWidgetServiceName = ComponentName(service, MusicService::class.java)
        val deleteIntent = Intent("org.ElvaNor.CAGLite.quitservice")
        deleteIntent.component = appWidgetServiceName
        // Fired when the user dismisses the notification. Request code and flags are 0, as for the
        // other intents here; the PendingIntents stay distinct because their actions differ.
        val deletePendingIntent = PendingIntent.getService(service, 0, deleteIntent, 0)

        val imageUrl = AudioDataSource.instance.getAlbumImageUrl(song?.type.toString(), song?.albumId.toString(), song?.lan.toString())

        // handler is asserted non-null; the image load begins only when the handler runs the task,
        // not inside show.
        service.handler!!.post(
                MediaArtLoadTask(imageUrl, playButtonResId, clickIntent, deletePendingIntent, song, isPlaying, showForeground)
        )
    }

    /**
     * Wraps an action string in an explicit service intent for MusicService. It is used for the
     * tap intent and, inside buildNotification, for the three transport buttons.
     */
    fun createActionIntent(action: String): PendingIntent {
        val appWidgetServiceName = ComponentName(service, MusicService::class.java)
        var appWidgetIntent = Intent(action)
        appWidgetIntent.component = appWidgetServiceName
        return PendingIntent.getService(service, 0, appWidgetIntent, 0)
    }

     /**
      * Holds everything the deferred build needs, so it does not reread service state. It is inner
      * so it can reach service, cancelled and createActionIntent.
      */
     inner class MediaArtLoadTask internal constructor(
         private val imageUrl: String,
         private val icon: Int,
         private val contentIntent: PendingIntent,
         private val deleteIntent: PendingIntent,
         private val song: Track?,
         private val isPlaying: Boolean,
         private val showForeground: Boolean
     ) : Runnable {

        override fun run() {

            // Bitmap request: size 200, no memory cache, default art as placeholder
            val builder = d0.m.t.a.p.m.b1.a.F1(service)
                    .asBitmap()
                    .override(200)
                    .load(imageUrl)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.default_art)
            val requestBuilder = builder.centerCrop()

            // Deliver the result to the target on the main thread
            requestBuilder.into(MediaArtTarget())

        }

        /**
         * Int.MIN_VALUE for both sides is the value of Glide's Target.SIZE_ORIGINAL.
         */
        inner class MediaArtTarget : com.bumptech.glide.request.target.CustomTarget<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE) {


            override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                buildNotification(resource)
            }

            /**
             * A failed load still produces a notification, using the bundled default art decoded
             * from resources.
             */
            override fun onLoadFailed(errorDrawable: Drawable?) {
                buildNotification(BitmapFactory.decodeResource(AppUtils.appContext().resources, R.drawable.default_art))
            }

            /**
             * Left empty: the bitmap is only handed to the notification builder.
             */
            override fun onLoadCleared(errorDrawable: Drawable?) {

            }

            private fun buildNotification(bitmap: Bitmap) {
                // Titles are empty, so only the icons show; icon is the play or pause drawable
                // chosen in show.
                val playPauseAction = Action(icon, "", createActionIntent("org.ElvaNor.CAGLite.togglepause"))
                val previousAction = Action(R.drawable.exo_icon_previous, "", createActionIntent("org.ElvaNor.CAGLite.rewind"))
                val nextAction = Action(R.drawable.exo_icon_next, "", createActionIntent("org.ElvaNor.CAGLite.skip"))

                val channelId :String =  "playing_notification"

                val notifyNotification = NotificationBuilder(service, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setLargeIcon(bitmap)
                        .setContentInts(contentIntent)
                        .setDeleteInts(deleteIntent)
                        .setContentTitle(song?.title.toString())
                        .setContentText(song?.albumTitle.toString())
                        .setFlag(NotificationCompat.FLAG_ONGOING_EVENT, isPlaying)
                        .setShowWhen(false)
                        .addAction(previousAction)
                        .addAction(playPauseAction)
                        .addAction(nextAction)


                // MediaStyle and high priority apply only on Lollipop and later; older devices get
                // a plain notification with the same three actions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // Indexes follow the addAction order above: 0 is previous, 1 is play/pause, 2
                    // is next, so all three stay visible in the compact view. mediaSession is
                    // asserted non-null.
                    val mediaStyle =  MediaStyle()
                            .setMediaSession(service.mediaSession!!.sessionToken)
                            .setShowActionsInCompactView(0, 1, 2)
                    notifyNotification.setStyle(mediaStyle)
                    notifyNotification.setPriority(NotificationCompat.PRIORITY_HIGH)
                }
                val notification = notifyNotification.build()
                // Checked after the slow load and build, so a cancel that arrives while the art is
                // loading keeps this notification from being posted.
                if(cancelled) return
                postNotification(notification, showForeground)
            }
        }


    }
}
