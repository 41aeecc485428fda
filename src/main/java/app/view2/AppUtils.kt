package app.view2

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.blankj.utilcode.util.Utils

/**
 * Context, colour and drawable helpers. The application comes from utilcode's Utils, and the top
 * activity from its activity stack.
 */
object AppUtils {

    @JvmStatic
    fun getApp(): Application = Utils.getApp()

    @JvmStatic
    fun getContext(): Context = getApp()

    @JvmStatic
    fun getAppContext(): Context = getApp()

    @JvmStatic
    fun appContext(): Context = getApp()

    /** The resumed activity, or null when none is alive. */
    @JvmStatic
    fun getTopActivity() = com.blankj.utilcode.util.ActivityUtils.getTopActivity()

    @JvmStatic
    fun getActivityOrAppContext(): Context = getTopActivity() ?: getApp()

    @JvmStatic
    fun topContext(): Context = getActivityOrAppContext()

    val activityOrAppContext: Context
        @JvmName("activityOrAppContext") get() = getActivityOrAppContext()

    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(getContext(), id)

    /** Resolves a drawable theme attribute such as selectableItemBackground. */
    @JvmStatic
    fun getAttrDrawable(context: Context, attr: Int): Drawable {
        val array = context.obtainStyledAttributes(intArrayOf(attr))
        val drawable = array.getDrawable(0)
        array.recycle()
        return drawable!!
    }

    /** Theme attributes resolve against the top activity's theme, or the app theme. */
    @JvmStatic
    fun getAttrDrawable(attr: Int): Drawable = getAttrDrawable(getActivityOrAppContext(), attr)

    /** The two item-background attributes go through the theme; other ids are drawables. */
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable =
        if (id == androidx.appcompat.R.attr.selectableItemBackground || id == androidx.appcompat.R.attr.actionBarItemBackground) {
            getAttrDrawable(context, id)
        } else {
            AppCompatResources.getDrawable(context, id)!!
        }

    @JvmStatic
    fun getDrawable(id: Int): Drawable = getDrawable(getActivityOrAppContext(), id)

    @JvmStatic
    fun setTint(drawable: Drawable, color: Int) = DrawableCompat.setTint(drawable, color)
}

val activityOrAppContext: Context
    get() = AppUtils.getActivityOrAppContext()

/** Null when no activity is alive. */
val topActivity
    get() = AppUtils.getTopActivity()

fun getContext(): Context = AppUtils.getContext()

/** Obfuscated name of the top-activity-or-app context helper. */
object r {
    @JvmStatic
    fun c(): Context = AppUtils.getActivityOrAppContext()

    @JvmStatic
    fun e(context: Context, attr: Int): Drawable = AppUtils.getAttrDrawable(context, attr)
}

/** Obfuscated name of the top-activity helper. */
object f0_2 {
    @JvmStatic
    fun c() = AppUtils.getTopActivity()

    @JvmStatic
    fun d(): Context = AppUtils.getActivityOrAppContext()
}
