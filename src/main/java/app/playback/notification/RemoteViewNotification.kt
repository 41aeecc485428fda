/*
 * Builds and posts the playback notification from custom RemoteViews layouts, one collapsed and
 * one expanded. show fills both with the track title and album and wires the same previous,
 * play/pause and next PendingIntents to each. It builds the notification right away and posts a
 * RemoteArtLoadTask to the service handler. The task's image target fills both views with
 * background, art, text colors and button icons, then posts the already built notification unless
 * cancelled was set. onLoadStarted also applies the default art, so the notification can be posted
 * once with default art and again once the real art loads or fails.
 */
package app.playback.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import app.download.GlideRequestBuilder
import app.view2.AppUtils
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.service.MusicService
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.R
import util.compat.app.NotificationBuilder
import com.blankj.utilcode.util.ImageUtils

class RemoteViewNotification : BaseNotification() {

    override fun show(showForeground: Boolean) {
        // Reset so an earlier cancel does not block this cycle; applyArt checks it again before
        // each post.
        cancelled = false

        val song = service.currentTrack
        val isPlaying = service.isPlaying()

        // Both layouts are targeted with the same ids (title, text, image, root and the three
        // action ids), so each id must exist in both.
        val remoteViews = RemoteViews(service.packageName, R.layout.notification)
        val expandedViews = RemoteViews(service.packageName, R.layout.notification_big)

        val albumTitle = song.albumTitle

        remoteViews.setTextViewText(R.id.title, song.title)
        remoteViews.setTextViewText(R.id.text, albumTitle)

        expandedViews.setTextViewText(R.id.text, albumTitle)
        expandedViews.setTextViewText(R.id.title, song.title)

        // Explicit component, so the transport intents go to MusicService itself.
        val appWidgetServiceName = ComponentName(service, MusicService::class.java)

        // One PendingIntent per button is shared by both views. Request code 0 is reused for every
        // button, and they stay separate because the actions differ.
        val prevPendingIntent = createPendingIntent(service, "org.ElvaNor.CAGLite.rewind", appWidgetServiceName)
        remoteViews.setOnClickPendingIntent(R.id.action_prev, prevPendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.action_prev, prevPendingIntent)

        val playPendingIntent = createPendingIntent(service, "org.ElvaNor.CAGLite.togglepause", appWidgetServiceName)
        remoteViews.setOnClickPendingIntent(R.id.action_play_pause, playPendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.action_play_pause, playPendingIntent)

        val nextPendingIntent = createPendingIntent(service, "org.ElvaNor.CAGLite.skip", appWidgetServiceName)
        remoteViews.setOnClickPendingIntent(R.id.action_next, nextPendingIntent)
        expandedViews.setOnClickPendingIntent(R.id.action_next, nextPendingIntent)


        // Same component as above, built again for the tap and dismiss intents.
        val intentServiceName = ComponentName(service, MusicService::class.java)
        val clickIntent = createPendingIntent(service, "org.ElvaNor.CAGLite.intenttoplayer", intentServiceName)
        // Swipe action
        val deleteIntent = createPendingIntent(service, "org.ElvaNor.CAGLite.quitservice", intentServiceName)

        // No large icon or style is set; the art appears through the image view in the custom
        // layouts instead.
        val notificationCompatBuilder = NotificationBuilder(service, "playing_notification")
            .setSmallIcon(R.drawable.ic_notification)
            .setContentInts(clickIntent)
            .setDeleteInts(deleteIntent)
            .setShowWhen(false)
            .setFlag(NotificationCompat.FLAG_ONGOING_EVENT, isPlaying)
            .setContentView(remoteViews)
            .setBigContentView(expandedViews)

        // Built before any art exists. applyArt later edits the same RemoteViews instances passed
        // to setContentView and setBigContentView, then posts this notification object.
        val notification = notificationCompatBuilder.build()

        // Pixel size used as both width and height of the art target.
        val dimensionSize = service.resources.getDimensionPixelSize(R.dimen.notification_big_image_size)
        val imageUrl = AudioDataSource.instance.getAlbumImageUrl(song.type.toString(), song.albumId.toString(), song.lan.toString())
        // handler is asserted non-null; the load starts only when the handler runs the task.
        service.handler!!.post(
                RemoteArtLoadTask(
                        imageUrl,
                        remoteViews,
                        expandedViews,
                        isPlaying,
                        notification,
                        showForeground,
                        dimensionSize
                )
        )

    }
    /**
     * Explicit service intent for the given action and component, wrapped with request code 0 and
     * no flags.
     */
    fun createPendingIntent(context: Context, action: String, tag: ComponentName?) :PendingIntent? {
        val intent = Intent(action)
        intent.component  = tag
        return PendingIntent.getService(context, 0, intent, 0)
    }




    /**
     * Carries the views and the built notification into the deferred load. It is private inner so
     * it can use service, cancelled and postNotification.
     */
    private inner class RemoteArtLoadTask internal constructor(
        private val imageUrl: String,
        private val views: RemoteViews,
        private val expandedViews: RemoteViews,
        private val isPlaying: Boolean,
        private val notification: Notification,
        private val showForeground: Boolean,
        private val size: Int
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
            requestBuilder.into(RemoteArtTarget(size, size))
        }

        /**
         * Width and height come from notification_big_image_size through size.
         */
        inner class RemoteArtTarget(width: Int, height: Int) : com.bumptech.glide.request.target.CustomTarget<Bitmap>(width, height) {

            override fun onResourceReady(resource: Bitmap, glideAnimation: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                applyArt(resource)
            }

            /**
             * Runs as the load begins, so the default art is applied and the notification posted
             * before the real image is known.
             */
            override fun onLoadStarted(placeholder: Drawable?) {
                applyArt(BitmapFactory.decodeResource(AppUtils.appContext().resources, R.drawable.default_art))
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                applyArt(BitmapFactory.decodeResource(AppUtils.appContext().resources, R.drawable.default_art))
            }

            /**
             * Left empty: the bitmaps are only handed to the RemoteViews.
             */
            override fun onLoadCleared(placeholder: Drawable?) {

            }


            /**
             * May run more than once per show, from start, success or failure. Each run sets the
             * same properties on both views, so the last call's bitmap wins.
             */
            private fun applyArt(bitmap: Bitmap) {
                // Inside run, views is the receiver for setInt while expandedViews is named
                // explicitly, so both roots get the same background.
                views.run {
                    setInt(R.id.root, "setBackgroundColor", Color.parseColor("#407BFF"))
                    expandedViews.setInt(R.id.root, "setBackgroundColor",Color.parseColor("#407BFF"))
                }

                views.run {
                    setImageViewBitmap(R.id.image, bitmap)
                    expandedViews.setImageViewBitmap(R.id.image, bitmap)
                }
                // In both layouts title gets textColor and text gets secondColor.
                val textColor = Color.parseColor("#ffffffff")

                val secondColor = Color.parseColor("#b3ffffff")

                // Button icons are set as bitmaps converted from drawables. play/pause picks pause
                // while playing and play otherwise, matching the state captured in show.
                var previousBitmap = ImageUtils.drawable2Bitmap(service.resources.getDrawable(R.drawable.exo_icon_previous))
                val nextBitmap = ImageUtils.drawable2Bitmap(service.resources.getDrawable(R.drawable.exo_icon_next))
                val playPauseBitmap = ImageUtils.drawable2Bitmap(service.resources.getDrawable(if(isPlaying) { R.drawable.exo_icon_pause } else {R.drawable.exo_icon_play}))

                views.setTextColor(R.id.title, textColor)
                views.setTextColor(R.id.text, secondColor)
                views.setImageViewBitmap(R.id.action_prev, previousBitmap)
                views.setImageViewBitmap(R.id.action_next, nextBitmap)
                views.setImageViewBitmap(R.id.action_play_pause, playPauseBitmap)


                expandedViews.setTextColor(R.id.title, textColor)
                expandedViews.setTextColor(R.id.text, secondColor)
                expandedViews.setImageViewBitmap(R.id.action_prev, previousBitmap)
                expandedViews.setImageViewBitmap(R.id.action_next, nextBitmap)
                expandedViews.setImageViewBitmap(R.id.action_play_pause, playPauseBitmap)

                // Checked after both views are updated, so a cancel during the load stops the post
                // but not the view changes.
                if (cancelled) {
                    return
                }
                postNotification(notification, showForeground)
            }

        }
    }

}
