package v.a0

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.BrightnessUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ZipUtils
import java.io.File
import java.util.Locale

/** Landscape orientation. */
fun b0(): Boolean = b.b0()

/** Starts the activity with this bundle as its extras. */
fun Bundle.start(cls: Class<out Activity>) = b.u0(this, cls)

/**
 * The app's screen, window, activity and text helpers under their short generated name. Most hand
 * on to utilcode (com.blankj.utilcode.util); the Chinese script conversion uses the platform ICU.
 */
object b {

    // ---- screen ----

    @JvmStatic
    fun I(): Int = ScreenUtils.getScreenWidth()

    @JvmStatic
    fun H(): Int = ScreenUtils.getScreenHeight()

    @JvmStatic
    fun r(): Int = ScreenUtils.getAppScreenWidth()

    @JvmStatic
    fun q(): Int = ScreenUtils.getAppScreenHeight()

    @JvmStatic
    fun b0(): Boolean = ScreenUtils.isLandscape()

    @JvmStatic
    fun d0(): Boolean = ScreenUtils.isPortrait()

    /** The system's screen-off timeout in ms. */
    @JvmStatic
    fun J(): Int = ScreenUtils.getSleepDuration()

    // ---- system bars and brightness ----

    @JvmStatic
    fun M(): Int = BarUtils.getStatusBarHeight()

    @JvmStatic
    fun E(): Int = BarUtils.getNavBarHeight()

    /** Whether the top activity shows a navigation bar. */
    @JvmStatic
    fun e0(): Boolean = ActivityUtils.getTopActivity()?.let { BarUtils.isNavBarVisible(it) } ?: false

    @JvmStatic
    fun p0(window: Window, color: Int) = BarUtils.setNavBarColor(window, color)

    @JvmStatic
    fun q0(window: Window, isLightMode: Boolean) = BarUtils.setNavBarLightMode(window, isLightMode)

    @JvmStatic
    fun r0(window: Window, isLightMode: Boolean) = BarUtils.setStatusBarLightMode(window, isLightMode)

    /** The system brightness, 0..255. */
    @JvmStatic
    fun s(): Int = BrightnessUtils.getBrightness()

    @JvmStatic
    fun s0(window: Window, brightness: Int) = BrightnessUtils.setWindowBrightness(window, brightness)

    /** The colour a theme attribute points at. */
    @JvmStatic
    fun t(theme: Resources.Theme, attr: Int): Int {
        val value = TypedValue()
        theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) theme.resources.getColor(value.resourceId, theme) else value.data
    }

    @JvmStatic
    fun o0(color: Int, alpha: Float): Int = ColorUtils.setAlphaComponent(color, alpha)

    // ---- activities and fragments ----

    @JvmStatic
    fun p(): MutableList<Activity> = ActivityUtils.getActivityList()

    @JvmStatic
    fun W(activity: Activity?): Boolean = ActivityUtils.isActivityAlive(activity)

    @JvmStatic
    fun v0(cls: Class<out Activity>) = ActivityUtils.startActivity(cls)

    @JvmStatic
    fun u0(extras: Bundle, cls: Class<out Activity>) = ActivityUtils.startActivity(extras, cls)

    @JvmStatic
    fun w0(intent: Intent, activity: Activity?, options: Bundle?) {
        if (activity != null) ActivityUtils.startActivity(activity, intent, options)
        else ActivityUtils.startActivity(intent, options)
    }

    /** Finishes the activities above the given one, and it too when includeSelf. */
    @JvmStatic
    fun n(cls: Class<out Activity>, includeSelf: Boolean): Boolean = ActivityUtils.finishToActivity(cls, includeSelf)

    /** The launcher activity of an installed app, or "" when it is not installed. */
    @JvmStatic
    fun D(packageName: String): String = ActivityUtils.getLauncherActivity(packageName)

    @JvmStatic
    fun t0(activity: Activity?, extras: Bundle?, packageName: String, cls: String, options: Bundle?) {
        if (activity != null) ActivityUtils.startActivity(extras ?: Bundle(), activity, packageName, cls, options)
        else ActivityUtils.startActivity(extras ?: Bundle(), packageName, cls, options)
    }

    @JvmStatic
    fun C(intent: Intent, isNewTask: Boolean): Intent =
        if (isNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) else intent

    /** The top fragment shown in the manager (parent and in-stack filters as given: none). */
    @JvmStatic
    fun N(manager: FragmentManager, parent: Fragment?, inStack: Boolean): Fragment? =
        if (inStack) FragmentUtils.getTopShowInStack(manager) else FragmentUtils.getTopShow(manager)

    /** Hides a fragment that is kept rather than removed. */
    @JvmStatic
    fun R(fragment: Fragment) = FragmentUtils.hide(fragment)

    @JvmStatic
    fun a(views: Array<View>, isGlobal: Boolean, duration: Long, listener: View.OnClickListener) {
        if (isGlobal) ClickUtils.applyGlobalDebouncing(views, duration, listener)
        else ClickUtils.applySingleDebouncing(views, duration, listener)
    }

    // ---- files and data ----

    @JvmStatic
    fun A0(zip: File, dir: File): List<File> = ZipUtils.unzipFile(zip, dir) ?: emptyList()

    @JvmStatic
    fun m0(assetPath: String): String = ResourceUtils.readAssets2String(assetPath)

    @JvmStatic
    fun m(text: String): String = EncryptUtils.encryptMD5ToString(text)

    /*
     * Cached API bodies may start with utilcode's due-time mark "_$<10-digit seconds>$_".
     */
    private const val TIME_INFO_LEN = 14

    private fun hasTimeInfo(data: ByteArray?): Boolean = data != null && data.size >= TIME_INFO_LEN &&
        data[0] == '_'.code.toByte() && data[1] == '$'.code.toByte() &&
        data[12] == '$'.code.toByte() && data[13] == '_'.code.toByte()

    /** The cached body without its due-time mark. */
    @JvmStatic
    fun u(data: ByteArray?): ByteArray = when {
        data == null -> ByteArray(0)
        hasTimeInfo(data) -> data.copyOfRange(TIME_INFO_LEN, data.size)
        else -> data
    }

    /** Whether a cached body is still in time (a body without a mark never expires). */
    @JvmStatic
    fun Z(data: ByteArray?): Boolean {
        if (data == null) return false
        if (!hasTimeInfo(data)) return true
        val due = String(data, 2, 10).toLongOrNull() ?: return true
        return System.currentTimeMillis() <= due * 1000
    }

    // ---- text ----

    /** The text with every occurrence of the keyword (ignoring case) in the colour. */
    @JvmStatic
    fun S(text: CharSequence?, keyword: CharSequence?, color: Int): CharSequence {
        val spannable = SpannableString(text ?: "")
        val key = keyword?.toString() ?: ""
        if (key.isEmpty()) return spannable
        val source = spannable.toString()
        var index = source.indexOf(key, 0, true)
        while (index >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), index, index + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = source.indexOf(key, index + key.length, true)
        }
        return spannable
    }

    /** A quantity string in the given locale, formatted with the count. */
    @JvmStatic
    @JvmOverloads
    fun l0(id: Int, count: Int, context: Context, locale: Locale?, formatArgs: Array<out Any>? = null, mask: Int = 0): String {
        val configuration = Configuration(context.resources.configuration)
        if (locale != null) configuration.setLocale(locale)
        val args = (if (mask and 16 == 0) formatArgs else null) ?: arrayOf<Any>(count)
        return context.createConfigurationContext(configuration).resources.getQuantityString(id, count, *args)
    }

    /** Text shown to the user, in the Chinese script of the context's locale. */
    @JvmStatic
    fun T(context: Context, text: String): String = toLocaleScript(context, text)

    /** Typed text (search, names), in the Chinese script of the context's locale. */
    @JvmStatic
    fun U(context: Context, text: String): String = toLocaleScript(context, text)

    /** A string resource's text, in the Chinese script of the context's locale. */
    @JvmStatic
    fun y0(context: Context, text: String): String = toLocaleScript(context, text)

    private fun locale(context: Context): Locale {
        val configuration = context.resources.configuration
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) configuration.locales[0] else configuration.locale
    }

    private fun isTraditional(locale: Locale): Boolean =
        locale.script == "Hant" || (locale.script.isEmpty() && locale.country in setOf("TW", "HK", "MO"))

    private fun transliterate(id: String, text: String): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && text.isNotEmpty()) {
            android.icu.text.Transliterator.getInstance(id).transliterate(text)
        } else text

    private fun toLocaleScript(context: Context, text: String): String {
        val locale = locale(context)
        if (locale.language != "zh") return text
        return transliterate(if (isTraditional(locale)) "Hans-Hant" else "Hant-Hans", text)
    }

    /** The text in the Chinese script other than the locale's one. */
    internal fun otherChineseScript(context: Context, text: String): String =
        transliterate(if (isTraditional(locale(context))) "Hant-Hans" else "Hans-Hant", text)
}
