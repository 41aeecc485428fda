package app.view2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import java.io.File
import org.ElvaNor.CAGLite.app.MainActivity
import com.blankj.utilcode.util.ActivityUtils as UtilActivityUtils

/**
 * Activity, screen and intent helpers; the work is done by utilcode's ActivityUtils, ScreenUtils,
 * BarUtils, ImageUtils, IntentUtils and FragmentUtils.
 */
object ActivityUtils {

    /** The resumed activity, or null when none is alive. */
    @JvmStatic
    fun getTopActivity() = UtilActivityUtils.getTopActivity()

    @JvmStatic
    fun getActivity() = UtilActivityUtils.getTopActivity()

    @JvmStatic
    fun getActivityList(): List<Activity> = UtilActivityUtils.getActivityList()

    /** The main screen when it is in the activity stack, else null. */
    @JvmStatic
    fun currentMainActivity(): MainActivity? = getActivityList().firstOrNull { it is MainActivity } as MainActivity?

    /** The activity a context belongs to, or null for a context that wraps none. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? = context?.let { UtilActivityUtils.getActivityByContext(it) }

    @JvmStatic
    fun startActivity(cls: Class<out Activity>) = UtilActivityUtils.startActivity(cls)

    @JvmStatic
    fun startActivityWithExtras(extras: Bundle, cls: Class<out Activity>) = UtilActivityUtils.startActivity(extras, cls)

    @JvmStatic
    fun getFragments(fm: FragmentManager) = FragmentUtils.getFragments(fm)

    /** Null for a blank path. */
    @JvmStatic
    fun getFileByPath(path: String?) = FileUtils.getFileByPath(path)

    @JvmStatic
    fun isSpace(s: String?): Boolean = StringUtils.isSpace(s)

    @JvmStatic
    fun isTablet(): Boolean = DeviceUtils.isTablet()

    @JvmStatic
    fun isPortrait(): Boolean = ScreenUtils.isPortrait()

    @JvmStatic
    fun isLandscape(): Boolean = ScreenUtils.isLandscape()

    /** The narrower side padding is for portrait screens. */
    @JvmStatic
    fun useNarrowSidePadding(): Boolean = isPortrait()

    @JvmStatic
    fun statusBarHeight(): Int = BarUtils.getStatusBarHeight()

    @JvmStatic
    fun isNavigationBarShown(): Boolean = getTopActivity()?.let { BarUtils.isNavBarVisible(it) } ?: false

    @JvmStatic
    fun getNavigationBarHeight(): Int = BarUtils.getNavBarHeight()

    /** The colour a theme attribute points at. */
    @JvmStatic
    fun resolveColor(theme: Resources.Theme, attr: Int): Int {
        val value = TypedValue()
        theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ContextCompat.getColor(AppUtils.getContext(), value.resourceId) else value.data
    }

    /** The colour state list a theme attribute points at. */
    @JvmStatic
    fun getColorStateList(theme: Resources.Theme, attr: Int): ColorStateList {
        val value = TypedValue()
        theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ContextCompat.getColorStateList(AppUtils.getContext(), value.resourceId)!!
        else ColorStateList.valueOf(value.data)
    }

    @JvmStatic
    fun withAlpha(color: Int, alpha: Float): Int = ColorUtils.setAlphaComponent(color, alpha)

    @JvmStatic
    fun saveImage(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, recycle: Boolean): Boolean =
        ImageUtils.save(bitmap, file, format, recycle)

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap = ImageUtils.drawable2Bitmap(drawable)

    @JvmStatic
    fun getIntent(intent: Intent, isNewTask: Boolean): Intent =
        if (isNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) else intent

    @JvmStatic
    fun isIntentAvailable(intent: Intent): Boolean = IntentUtils.isIntentAvailable(intent)

    @JvmStatic
    fun phoneIntent(phoneNumber: String): Intent = IntentUtils.getDialIntent(phoneNumber)

    /**
     * Cache entries written with a lifetime start with "_$", the expiry in seconds as ten digits,
     * and "$_" (the disk cache's format).
     */
    private const val TIME_INFO_LEN = 14

    private fun hasTimeInfo(data: ByteArray?): Boolean = data != null && data.size >= TIME_INFO_LEN &&
        data[0] == '_'.code.toByte() && data[1] == '$'.code.toByte() &&
        data[12] == '$'.code.toByte() && data[13] == '_'.code.toByte()

    /** True when the entry carries an expiry time that has passed. */
    @JvmStatic
    fun isExpired(data: ByteArray?): Boolean {
        if (!hasTimeInfo(data)) return false
        val seconds = String(data!!, 2, 10).toLongOrNull() ?: return false
        return System.currentTimeMillis() > seconds * 1000
    }

    /** The entry's data without its expiry prefix. */
    @JvmStatic
    fun stripExpiry(data: ByteArray): ByteArray =
        if (hasTimeInfo(data)) data.copyOfRange(TIME_INFO_LEN, data.size) else data
}
