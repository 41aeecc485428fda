package app.view2

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.BrightnessUtils
import com.blankj.utilcode.util.ColorUtils

/** The colour with its alpha set to [alpha] (0..1). */
infix fun Int.withAlpha(alpha: Float): Int = ColorUtils.setAlphaComponent(this, alpha)

/** The activity a context belongs to, or null. */
val Context.activity: Activity?
    get() = com.blankj.utilcode.util.ActivityUtils.getActivityByContext(this)

/** Sets the start (left) margin; the view needs margin layout params. */
fun View.setMarginLeft(leftMargin: Int) {
    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.marginStart = leftMargin
    layoutParams.leftMargin = leftMargin
    requestLayout()
}

/** The system screen brightness, 0..255. */
fun getScreenBrightness(): Int = BrightnessUtils.getBrightness()

/** The quantity string [id] for [count], with the count filled in. */
fun formatPlural(id: Int, count: Int): String = AppUtils.getContext().resources.getQuantityString(id, count, count)

/** Whether animations run: off when the system's animator duration scale is 0. */
fun isAnimatorSupported(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || ValueAnimator.areAnimatorsEnabled()

/** The top padding; setting it keeps the other sides. */
var View.topPadding: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

/** The bottom padding; setting it keeps the other sides. */
var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPadding(paddingLeft, paddingTop, paddingRight, value)

/** Top and bottom padding together (reads the top one). */
var View.paddingTopBottom: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, value)
