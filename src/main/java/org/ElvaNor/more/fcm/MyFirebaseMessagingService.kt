/*
 * Turns incoming FCM messages into tappable system notifications, and restarts token syncing when
 * the token changes. onMessageReceived copies a fixed set of non-empty data keys into the shared
 * messageData map. Only when the message carries a notification payload does it make sure the
 * channel exists, build an Intent whose extras depend on the "type" key, wrap it in a one-shot
 * PendingIntent and post the notification. notificationCounter serves as both the PendingIntent
 * request code and the notification id, so each posted notification gets its own pair. onNewToken
 * clears the synced flag and posts PushTokenTask to sync the token when online.
 */
package org.ElvaNor.more.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import app.common.UiUtils
import app.fcm.settings.FcmSettings
import app.contract.ClassProvider
import com.blankj.utilcode.util.NetworkUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.HashMap
import java.util.Random
import app.view2.ActivityUtils
import app.view2.AppUtils
import app.view2.HandlerUtils
import org.ElvaNor.more.R
import app.service.ServiceLocator
import app.view.util.getApp

class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * Reused across messages and cleared at the start of each onMessageReceived, so values from
     * one message never carry over into the next.
     */
    private val messageData = HashMap<String, String>()
    /**
     * Starts at a random value in 0..59999 and is incremented after each notify call (for example
     * 41234, then 41235), so successive notifications from one service instance get different ids
     * and request codes.
     */
    private var notificationCounter = Random().nextInt(60000)

    /**
     * A single shared Runnable posted from onNewToken, so the token sync runs on the handler's
     * thread.
     */
    object PushTokenTask : Runnable {
        override fun run() {
            UiUtils.syncFcmToken()
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        messageData.clear()
        // Only these keys are read; any other data key in the message is ignored.
        val arrayOfString = arrayOf(
            "lang", "type", "hymnId", "notificationId", "album", "videoId", "html", "title", "css", "mode",
            "id", "bookId", "pieceId", "mode", "share", "playlistId", "message", "messageId", "messageType"
        )
        if (!remoteMessage.data.isEmpty()) {
            for (s in arrayOfString) {
                // Missing keys are skipped and empty strings are not stored, so later lookups
                // return null in both cases.
                val str = remoteMessage.data.get(s) ?: continue
                if (!TextUtils.isEmpty(str)) {
                    messageData[s] = str
                }
            }
        }


        // Data-only messages stop here: nothing is shown without a notification payload, though
        // messageData has already been refilled.
        if(remoteMessage.notification != null){
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val manager = getApp().getSystemService(NotificationManager::class.java)
                // The channel is created once; later messages find it and reuse it.
                if (manager.getNotificationChannel("fcm_channel_id") == null) {
                    val channel = NotificationChannel("fcm_channel_id", "fcm", NotificationManager.IMPORTANCE_DEFAULT)
                    manager.createNotificationChannel(channel)
                }
            }

            val type = messageData["type"];
            // A missing type gives no PendingIntent, and with no PendingIntent no notification is
            // posted.
            val pendingIntent = if(type == null){
                null
            }else{
                // If the context cannot be obtained, the exception is printed and the message is
                // dropped in the same way.
                val context = try {
                    AppUtils.getContext()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                if(context != null){
                    val classProvider = ServiceLocator.get(ClassProvider::class.java)
                    // With no activity on top, the list screen is opened; otherwise the player
                    // screen is.
                    val name = if (ActivityUtils.getTopActivity() == null) {
                        Intent(context, classProvider?.listClass)
                    } else {
                        Intent(context, classProvider?.playerClass)
                    }

                    // type, lang and notificationId are always put, even as null; id, mode and
                    // share are put only when non-empty.
                    name.putExtra("type", type)
                    name.putExtra("lang", messageData["lang"])
                    name.putExtra("notificationId", messageData["notificationId"])

                    if (!messageData["id"].isNullOrEmpty()) {
                        name.putExtra("id", messageData["id"])
                    }

                    if (!messageData["mode"].isNullOrEmpty()) {
                        name.putExtra("mode", messageData["mode"])
                    }

                    if (!messageData["share"].isNullOrEmpty()) {
                        name.putExtra("share", messageData["share"])
                    }

                    // Needed because the intent is started from a non-activity context.
                    name.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    // Each known type adds its own extras; an unknown type yields null and so no
                    // notification.
                    when (type) {
                        "chat" -> {
                            // notificationCounter is the request code here and the notification id
                            // below, so the one-shot intents of different notifications do not
                            // replace each other.
                            PendingIntent.getActivity(context, notificationCounter, name, PendingIntent.FLAG_ONE_SHOT)
                        }

                        "video" -> {
                            name.putExtra("videoId", messageData["videoId"])
                            name.putExtra("playlistId", messageData["playlistId"])
                            PendingIntent.getActivity(context, notificationCounter, name, PendingIntent.FLAG_ONE_SHOT)
                        }

                        "notification" -> {
                            name.putExtra("messageId", messageData["messageId"])
                            name.putExtra("messageType", messageData["messageType"])
                            name.putExtra("title", messageData["title"])
                            name.putExtra("message", messageData["message"])
                            PendingIntent.getActivity(context, notificationCounter, name, PendingIntent.FLAG_ONE_SHOT)
                        }

                        "hymnAll" -> {
                            val hymnId = messageData["hymnId"]
                            val album = messageData["album"]

                            name.putExtra("hymnId", hymnId)
                            name.putExtra("album", album)

                            PendingIntent.getActivity(context, notificationCounter, name, PendingIntent.FLAG_ONE_SHOT)
                        }

                        "book" -> {
                            name.putExtra("bookId", messageData["bookId"])
                            name.putExtra("pieceId", messageData["pieceId"])
                            PendingIntent.getActivity(context, notificationCounter, name, PendingIntent.FLAG_ONE_SHOT)
                        }

                        "article" -> {
                            val bookId = messageData["bookId"]
                            val pieceId = messageData["pieceId"]

                            // When both ids are present, the article opens by book and piece.
                            // Otherwise the inline html, title and css are passed; for example, a
                            // set bookId with an empty pieceId falls back to html.
                            if(!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(pieceId)){
                                name.putExtra("bookId", messageData["bookId"])
                                name.putExtra("pieceId", messageData["pieceId"])
                            }else{
                                name.putExtra("html", messageData["html"])
                                name.putExtra("title", messageData["title"])
                                name.putExtra("css", messageData["css"])
                            }

                            PendingIntent.getActivity(context, notificationCounter, name, PendingIntent.FLAG_ONE_SHOT)
                        }

                        else ->{
                            null
                        }
                    }
                }else{
                    null
                }


            }

            if(pendingIntent != null){
                val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val builder = NotificationCompat.Builder(getApp(), "fcm_channel_id")

                builder.setSmallIcon(R.drawable.ic_fcm_notification)
                // A missing title or body becomes an empty string before being passed, with the
                // app context, to v.a0.b.T.
                builder.apply {
                    setContentTitle(
                        v.a0.b.T(AppUtils.getContext(), remoteMessage.notification?.title?:"")
                    )

                    setContentText(
                        v.a0.b.T(AppUtils.getContext(), remoteMessage.notification?.body?:"")
                    )

                    setColor(-15309375)
                    setAutoCancel(true)
                    setContentIntent(pendingIntent)

                    // The default notification sound is set only when the payload names a sound;
                    // the named value itself is not used.
                    if (!TextUtils.isEmpty(remoteMessage!!.notification!!.sound)) {
                        setSound(soundUri)
                    }
                }

                val manager = getApp().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                // Post-increment: the current value becomes this notification's id, then the
                // counter moves on for the next message.
                manager?.notify(notificationCounter++, builder.build())
            }
        }
    }

    /**
     * The token is marked unsynced first, so a later sync can still pick it up when there is no
     * connection now; the sync task is posted only while connected.
     */
    override fun onNewToken(s: String) {
        FcmSettings.isTokenSynced = false
        if (NetworkUtils.isConnected()) {
            HandlerUtils.handler.post(PushTokenTask)
        }
    }

}
