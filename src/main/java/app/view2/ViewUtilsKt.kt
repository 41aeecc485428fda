/*
 * View extension functions for visibility, height measuring, inflation, margins and padding. The
 * margin setters cast layoutParams to MarginLayoutParams, so the view must already have
 * margin-capable params or they throw ClassCastException. Each then calls requestLayout so the
 * changed params take effect.
 */
package app.view2

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes

// Measures with the given width (or the last measured width) as an upper bound.
fun View.getViewHeight(width: Int = 0): Int {
    // A width of 0 falls back to the last measured width, which is also 0 if the view was never
    // measured.
    val viewWidth = if (width != 0) width else measuredWidth
    val widthSpec = View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST)
    // AT_MOST caps the width while UNSPECIFIED leaves the height free, so measuredHeight is the
    // full content height at that width.
    measure(widthSpec, View.MeasureSpec.UNSPECIFIED)
    return measuredHeight
}

fun View.hide(isGone: Boolean = true): View {
    // GONE removes the view from layout; INVISIBLE keeps its space.
    visibility = if (isGone) View.GONE else View.INVISIBLE
    return this
}

fun getTopActivityView(resourceId: Int): View {
    val topActivity = ActivityUtils.getTopActivity()
    // With a null root, the XML root's layout_* attributes are not turned into layout params.
    return topActivity.layoutInflater.inflate(resourceId, null, false)
}

/**
 * Passing this as root applies the XML layout params. When attachToRoot is true the returned view
 * is this group, not the inflated child.
 */
fun ViewGroup.inflate(@LayoutRes layout: Int, attachToRoot: Boolean = false): View = LayoutInflater.from(this.context).inflate(layout, this, attachToRoot)

/**
 * Both INVISIBLE and GONE count as hidden.
 */
fun View.isHide(): Boolean = visibility != View.VISIBLE

fun View.isLayoutRtl(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        this.layoutDirection == View.LAYOUT_DIRECTION_RTL
    } else {
        // Before API 17 layout direction is unknown, so LTR is assumed.
        false
    }
}

fun View.isShow(): Boolean = visibility == View.VISIBLE

fun View.setEnabledAlpha(enabled: Boolean, enableAlpha: Float = 0.4f) {
    this.isEnabled = enabled
    // Disabled views fade to enableAlpha (0.4 by default); enabled ones are fully opaque.
    this.alpha = if (enabled) 1f else enableAlpha
}

fun View.setMarginBottom(bottomMargin: Int) {
    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.bottomMargin = bottomMargin
    requestLayout()
}

fun View.setMarginLR(leftMargin: Int) {
    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    if (Build.VERSION.SDK_INT >= 17) {
        layoutParams.marginStart = leftMargin
    } else {
        layoutParams.leftMargin = leftMargin
    }
    if (Build.VERSION.SDK_INT >= 17) {
        layoutParams.marginEnd = leftMargin
    } else {
        layoutParams.rightMargin = leftMargin
    }
    // Left and right are set on every API level too, so the relative and absolute fields end up
    // holding the same value.
    layoutParams.leftMargin = leftMargin
    layoutParams.rightMargin = leftMargin
    requestLayout()
}

fun View.setMarginRight(rightMargin: Int) {
    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    if (Build.VERSION.SDK_INT >= 17) {
        layoutParams.marginEnd = rightMargin
    } else {
        layoutParams.rightMargin = rightMargin
    }
    layoutParams.rightMargin = rightMargin
    requestLayout()
}

fun View.setMarginTop(topMargin: Int) {
    val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.topMargin = topMargin
    requestLayout()
}

/**
 * The other three sides keep their current padding.
 */
fun View.setPaddingBottom(bottomPadding: Int) = setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, bottomPadding)

fun View.setPaddingLR(sided: Int) = setPadding(sided, this.paddingTop, sided, this.paddingBottom)

fun View.setPaddingTB(topAndBottom: Int) = setPadding(this.paddingLeft, topAndBottom, this.paddingRight, topAndBottom)

fun View.setPaddingTop(topPadding: Int) = setPadding(this.paddingLeft, topPadding, this.paddingRight, this.paddingBottom)

fun View.show(): View {
    visibility = View.VISIBLE
    return this
}

fun TextView.textOrGone(text: CharSequence?) {
    if (text.isNullOrEmpty()) {
        // Null or empty text hides the view with GONE and leaves its old text unchanged.
        hide()
    } else {
        show()
        this.text = text
    }
}
