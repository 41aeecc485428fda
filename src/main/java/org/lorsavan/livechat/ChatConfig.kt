package org.lorsavan.livechat

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.chat.model.Refreshable
import app.view.util.getApp
import app.view2.s

/**
 * Live chat state kept across starts: whether the chat screen was ever opened, whether the user
 * has chatted (only then does ChatService keep the chat connected), the unread message count and
 * the ids of the chat notifications on screen.
 */
object ChatConfig {

    val prefs: SharedPreferences
        get() = s.c("ChatConfig").a_4

    val instance: ChatConfig
        get() = this

    /** Bumped on every change of opened or messageCount; observers refresh on it. */
    private val changes = MutableLiveData(0)

    var opened: Boolean
        get() = prefs.getBoolean("opened", false)
        set(value) {
            prefs.edit().putBoolean("opened", value).apply()
            changed()
        }

    var chatted: Boolean
        get() = prefs.getBoolean("isChatted", false)
        set(value) = prefs.edit().putBoolean("isChatted", value).apply()

    var messageCount: Int
        get() = prefs.getInt("messageCount", 0)
        set(value) {
            prefs.edit().putInt("messageCount", value).apply()
            changed()
        }

    var notifyIds: Set<String>
        get() = prefs.getStringSet("notifyIds", null)?.toSet() ?: emptySet()
        set(value) = prefs.edit().putStringSet("notifyIds", value).apply()

    private fun changed() {
        val next = (changes.value ?: 0) + 1
        if (Looper.myLooper() == Looper.getMainLooper()) changes.value = next else changes.postValue(next)
    }

    fun observe(owner: LifecycleOwner, refreshable: Refreshable) {
        changes.observe(owner) { refreshable.refresh() }
    }

    /** The chat is being read: its notifications go away and the unread count starts again. */
    fun clearAll() {
        val manager = getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        notifyIds.forEach { id -> id.toIntOrNull()?.let { manager?.cancel(it) } }
        notifyIds = emptySet()
        messageCount = 0
    }

    /** A chat notification was swiped away (ChatService's delete intent): its slot is free again. */
    class DeleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getIntExtra("id", -1)
            notifyIds = notifyIds - id.toString()
        }
    }
}
