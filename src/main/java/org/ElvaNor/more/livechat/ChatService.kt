/*
 * Runs live chat as a started Android service. Each start builds a new ChatWebView and ChatSdk,
 * installs the message callback, calls start3, and adds the web view behind the other children of
 * the window decor view taken from a.e0(). A chat-message arriving while ChatActivity is not on
 * top can raise a notification, subject to a 3-second duplicate window and a cap of three kept
 * ids, and bumps ChatConfig.messageCount. onDestroy undoes this: it blanks and destroys the web
 * view, strips ChatWebView children from that decor view, cancels the SDK timer and clears its
 * callback. The companion's toggleService starts the service when its gates pass or stops it.
 */
package org.ElvaNor.more.livechat

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import androidx.core.app.NotificationCompat
import androidx.core.view.children
import d0.m.t.a.p.m.b1.a
import app.common.LocaleUtil
import app.data.dao.UserSession
import app.enabled
import app.view.util.getApp
import app.view2.getContext
import app.view2.topActivity
import org.ElvaNor.more.PrivacyConfig
import org.ElvaNor.more.R
import org.lorsavan.livechat.ChatConfig
import org.lorsavan.livechat.ChatSdk
import org.lorsavan.livechat.ChatWebView
import v.a0.b
import java.util.Locale
import java.util.Random

class ChatService : Service() {

    /**
     * Both are replaced on every onStartCommand and nulled in onDestroy, and the SDK drives the
     * web view held in chatWebView.
     */
    var chatWebView : ChatWebView? = null
    var chatSdk : ChatSdk? = null

    override fun onDestroy() {
        chatWebView?.run {
            // The web view is emptied and its history cleared before destroy, and the ChatWebView
            // then drops its children.
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.clearHistory()
            webView?.destroy()
            removeAllViews()
        }
        a.e0()?.window?.decorView?.apply {
            // detach every chat web view still attached to the main window
            val iterator = (this as ViewGroup).children.iterator() as MutableIterator<View>
            // Removing through the iterator takes each ChatWebView out of the decor view while its
            // children are being walked.
            while (iterator.hasNext()) {
                if (iterator.next() is ChatWebView) {
                    iterator.remove()
                }
            }
        }
        chatWebView = null
        chatSdk?.run{
            // The timer is cancelled and the callback cleared before the reference is dropped, the
            // same teardown onStartCommand does.
            timer?.cancel()
            callback = null
        }
        chatSdk = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returns null, so the service can only be started, not bound.
        return null
    }

    /**
     * The time in milliseconds of the last message that passed the throttle, compared with the
     * current time in the callback.
     */
    var lastNotifyTime = 0L

    /**
     * The starting id is random in [0, 60000). It is incremented after each notification, so every
     * notification, its PendingIntent request code and its delete extra share a distinct id.
     */
    var notificationId = Random().nextInt(60 * 1000)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A repeated start first silences the previous SDK and destroys its web view. The old
        // ChatWebView object is detached from the decor view further down.
        chatSdk?.run {
            timer?.cancel()
            callback = null
        }
        chatWebView?.webView?.destroy()
        chatWebView = ChatWebView(this@ChatService)
        chatSdk = ChatSdk(
            chatWebView!!.webView,
            "SampleAppLite",
            LocaleUtil.getChatChannelUrl(),
            UserSession.clientId
        ).apply {
            callback = { type, data ->
                if (type == "chat-message" && topActivity !is ChatActivity) {
                    // A repeat of lastMessage is skipped unless more than 3000 ms have passed. An
                    // identical message at 1000 and then 3500 is dropped, at 4500 it passes, and
                    // different text always passes. Both fields update before the cap check.
                    if (!data.isNullOrEmpty() && (lastMessage != data || System.currentTimeMillis() - lastNotifyTime > 3000)) {
                        lastMessage = data
                        lastNotifyTime = System.currentTimeMillis()
                        val config = ChatConfig
                        // at most three chat notifications are kept at once
                        if (config.notifyIds.size < 3 && a.e0() != null) {
                            val intent1 = Intent(this@ChatService, a.e0()!!.javaClass)
                            val intent2 = Intent(this@ChatService, ChatActivity::class.java)
                            // With getActivities the last intent, ChatActivity, is the one shown,
                            // and the first sits beneath it on the back stack.
                            val pIntent = arrayOf(intent1, intent2)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                val notificationManager =
                                    getSystemService(NotificationManager::class.java)
                                // The channel is needed only from Android O and is created once.
                                if (notificationManager?.getNotificationChannel("livechat_channel_id") == null) {
                                    notificationManager?.createNotificationChannel(
                                        NotificationChannel(
                                            "livechat_channel_id",
                                            "livechat",
                                            NotificationManager.IMPORTANCE_DEFAULT
                                        )
                                    )
                                }
                            }
                            // FLAG_ONE_SHOT lets the intent fire once, and the per-notification
                            // request code keeps each pending intent separate.
                            val pendingIntent = PendingIntent.getActivities(
                                this@ChatService,
                                notificationId,
                                pIntent,  PendingIntent.FLAG_ONE_SHOT
                            )
                            val manager = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
                            val notification = NotificationCompat.Builder(
                                this@ChatService,
                                "livechat_channel_id"
                            )
                                .apply {
                                    setSmallIcon(R.drawable.ic_fcm_notification)
                                    setContentText(b.T(applicationContext, data))
                                    val context: Context = getContext()
                                    val locale = LocaleUtil.getLocale()
                                    // The JVM default locale and this service's resource
                                    // configuration are switched to LocaleUtil's locale before
                                    // getString reads the title.
                                    Locale.setDefault(locale)
                                    val resources = resources
                                    val configuration = resources.configuration
                                    val configuration1 = Configuration(configuration)
                                    when {
                                        // setLocale exists from API 17; older versions set the
                                        // locale field directly. Both paths then push the
                                        // configuration into resources.
                                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
                                            configuration1.setLocale(locale)
                                            resources.updateConfiguration(
                                                configuration1,
                                                resources.displayMetrics
                                            )
                                        }
                                        else -> {
                                            configuration1.locale = locale
                                            resources.updateConfiguration(
                                                configuration1,
                                                resources.displayMetrics
                                            )
                                        }
                                    }
                                    setContentTitle(b.T(context, getString(R.string.drawer_live_chat)))
                                    setDefaults(Notification.DEFAULT_ALL)
                                    // This is an opaque ARGB colour. The literal exceeds Int
                                    // range, so it is a Long and needs toInt.
                                    setColor(0xff1665c1.toInt())
                                    setAutoCancel(true)
                                    setContentIntent(pendingIntent)
                                    // The delete broadcast is limited to this package and carries
                                    // the notification id as the "id" extra.
                                    setDeleteIntent(PendingIntent.getBroadcast(this@ChatService, notificationId, Intent("org.lorsavan.livechat.chat_delete").putExtra("id", notificationId).setPackage(packageName), 0))
                                }.build()
                            // The id is recorded in notifyIds, which the check above limits to
                            // three, and the post-increment moves the next notification to a new
                            // id.
                            config.notifyIds = config.notifyIds + notificationId.toString()
                            manager.notify(notificationId++, notification)
                        }
                    }
                    // Every non-empty chat-message is counted while ChatActivity is not on top,
                    // including messages dropped by the throttle or the cap.
                    if (!data.isNullOrEmpty()) {
                        ChatConfig.messageCount ++
                    }
                }
            }
            start3()
        }
        // If a.e0() is null or anything else throws, the stack trace is printed and the service
        // keeps running without an attached view.
        try {
            val decorView = a.e0()!!.window.decorView as ViewGroup
            // Stale ChatWebViews are removed first, so only the new one stays attached.
            val iterator = decorView.children.iterator() as MutableIterator<View>
            while (iterator.hasNext()) {
                if (iterator.next() is ChatWebView) {
                    iterator.remove()
                }
            }
            // Index 0 with -1 by -1 params (MATCH_PARENT) places the web view full-size beneath
            // the decor view's other children.
            decorView.addView(
                chatWebView!!,
                0,
                ViewGroup.LayoutParams(-1, -1)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The default Service implementation returns START_STICKY, or its compatibility variant
        // for very old target SDKs.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * The text of the last message that passed the throttle in the callback.
     */
    var lastMessage = ""

    companion object {


        /**
         * With true, the service is started only when the app is enabled, ChatConfig.chatted is
         * set, the locale is unrestricted or the "chat" privacy preference is on, the session is
         * available and no ChatService is already running. With false, the service is stopped,
         * still only when enabled.
         */
        fun toggleService(boolean: Boolean) {
            if(enabled) {
                if (boolean) {
                    if (ChatConfig.chatted) {
                        if (!LocaleUtil.isRestricted() || PrivacyConfig.getInstance().prefs.getBoolean(
                                "chat",
                                false
                            )
                        ) {
                            if (!UserSession.isUnavailable) {
                                var isServiceRunning = false
                                val serviceClassName = ChatService::class.java.name
                                val activityManager =
                                    getApp().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                // From Android O this lists only the caller's own services, which
                                // is enough to find ChatService.
                                val runningServiceInfos =
                                    activityManager.getRunningServices(Int.MAX_VALUE)
                                // A null or empty list leaves isServiceRunning false, so the
                                // service is started.
                                if (runningServiceInfos != null && runningServiceInfos.size != 0) {
                                    for (serviceInfo in runningServiceInfos) {
                                        if (serviceClassName == serviceInfo.service.className) {
                                            isServiceRunning = true
                                            break
                                        }
                                    }
                                }

                                if (!isServiceRunning) {
                                    val intent = Intent(getApp(), ChatService::class.java)
                                    getApp().startService(intent)
                                }
                            }
                        }
                    }
                } else {
                    // Stopping a service that is not running has no effect.
                    val intent = Intent(getApp(), ChatService::class.java)
                    getApp().stopService(intent)
                }
            }
        }
    }
}
