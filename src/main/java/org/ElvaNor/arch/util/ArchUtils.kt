package org.ElvaNor.arch.util

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Base64
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.common.UiUtils
import app.view.util.getApp
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncryptUtils
import java.io.File
import java.security.MessageDigest
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.ElvaNor.CAGLite.app.MainActivity

/** Key and IV of the AES/CBC encryption the app and the server share. */
private val AES_KEY = "AES_KEY_16_BYTES".toByteArray(Charsets.UTF_8)
private val AES_IV = "AES_IV__16_BYTES".toByteArray(Charsets.UTF_8)
private const val AES_TRANSFORMATION = "AES/CBC/PKCS5PADDING"

/** Encrypts [text] with the shared AES key; the result is Base64 text. */
fun encrypt(text: String?): String {
    if (text.isNullOrEmpty()) return ""
    val bytes = EncryptUtils.encryptAES2Base64(text.toByteArray(Charsets.UTF_8), AES_KEY, AES_TRANSFORMATION, AES_IV)
    return if (bytes == null) "" else String(bytes, Charsets.UTF_8)
}

/** Reverses [encrypt]; text that does not decrypt gives "". */
fun decrypt(text: String?): String {
    if (text.isNullOrEmpty()) return ""
    val bytes = EncryptUtils.decryptBase64AES(text.toByteArray(Charsets.UTF_8), AES_KEY, AES_TRANSFORMATION, AES_IV)
    return if (bytes == null) "" else String(bytes, Charsets.UTF_8)
}

/** Encrypts [text] with the Base64 X.509 RSA public key [publicKey]; the result is Base64 text. */
fun rsaEncrypt(text: String, publicKey: String): String {
    val key = Base64.decode(publicKey, Base64.DEFAULT)
    val bytes = EncryptUtils.encryptRSA2Base64(text.toByteArray(Charsets.UTF_8), key, 1024, "RSA/ECB/PKCS1Padding")
    return if (bytes == null) "" else String(bytes, Charsets.UTF_8)
}

/** Width of the app window in dp. */
fun getScreenWidthDp(): Int = getApp().resources.configuration.screenWidthDp

fun isPhone(): Boolean = !UiUtils.isTablet()

/** Phones show the collapsing app bar with the animated empty view. */
fun appbarStyle(): Boolean = isPhone()

/** Whether the user allows notifications from the app at all. */
fun isNotificationEnabled(context: Context): Boolean =
    NotificationManagerCompat.from(context).areNotificationsEnabled()

/**
 * Whether the notification channel [channelId] is on. A null id asks whether no channel of the
 * app is blocked. A channel that does not exist yet gives [defaultValue].
 */
fun isNotificationChannelEnabled(context: Context, channelId: String?, defaultValue: Boolean): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (channelId == null) {
        return manager.notificationChannels.none { it.importance == NotificationManager.IMPORTANCE_NONE }
    }
    val channel = manager.getNotificationChannel(channelId) ?: return defaultValue
    return channel.importance != NotificationManager.IMPORTANCE_NONE
}

/** From Android 13 on, asks for the notification permission unless it is granted. */
fun Activity.requestPermissionsIfNeeded() {
    val permission = "android.permission.POST_NOTIFICATIONS"
    if (Build.VERSION.SDK_INT >= 33 &&
        ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
    ) {
        ActivityCompat.requestPermissions(this, arrayOf(permission), 33)
    }
}

/** Starts the app afresh from its launcher activity. */
fun Activity.restart() {
    AppUtils.relaunchApp()
}

/**
 * Runs [block] once the lifecycle has reached [state], at the earliest on the main thread's next
 * turn (so a dialog dismissed just before has counted itself closed); never after destruction.
 */
fun Lifecycle.runAtState(state: Lifecycle.State, block: () -> Unit) {
    app.view2.MainHandler.handler.post { addObserver(AwaitStateObserver(this, state, block)) }
}

/** The newest open main screen, if any. */
fun topMainActivity(): MainActivity? =
    ActivityUtils.getActivityList().firstOrNull { it is MainActivity } as MainActivity?

/** Runs [block] on the IO dispatcher. */
fun runInBackground(block: suspend CoroutineScope.() -> Unit): Job =
    GlobalScope.launch(Dispatchers.IO, block = block)

/**
 * Drops the image of [url] from Glide's disk cache, so the next load fetches it again. Glide
 * names a cached source file after the SHA-256 of the URL.
 */
fun removeImageCache(url: String) {
    val digest = MessageDigest.getInstance("SHA-256").digest(url.toByteArray(Charsets.UTF_8))
    val name = digest.joinToString("") { "%02x".format(it) } + ".0"
    File(File(getApp().cacheDir, "image_manager_disk_cache"), name).delete()
}

/** Saves [value] under the name of [property]. */
fun Bundle.saveState(property: KProperty<*>, value: Any?) {
    when (value) {
        null -> remove(property.name)
        is String -> putString(property.name, value)
        is Int -> putInt(property.name, value)
        is Long -> putLong(property.name, value)
        is Boolean -> putBoolean(property.name, value)
        is Float -> putFloat(property.name, value)
        else -> throw IllegalArgumentException("Unsupported state type: " + value.javaClass)
    }
}

/** Shows this fragment over the top activity's content and keeps it on the back stack. */
fun Fragment.showDialog() {
    val activity = ActivityUtils.getTopActivity() as? FragmentActivity ?: return
    activity.supportFragmentManager.beginTransaction()
        .add(android.R.id.content, this)
        .addToBackStack(null)
        .commitAllowingStateLoss()
}
