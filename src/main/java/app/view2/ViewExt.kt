package app.view2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun View.gone() {
    visibility = View.GONE
}

/** VISIBLE when visible is true, else GONE. */
fun View.visible(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun ViewGroup.inflate2(@LayoutRes layout: Int, attachToRoot: Boolean = false): View = inflate(layout, attachToRoot)

fun ViewGroup.inflate3(@LayoutRes layout: Int, attachToRoot: Boolean = false): View = inflate(layout, attachToRoot)

fun View.setMarginHorizontal(margin: Int) = setMarginLR(margin)

/** Obfuscated names of the view helpers: c hides (GONE), t shows, m sets both side margins. */
fun View.c(): View = hide()

fun View.t(): View = show()

fun View.m(margin: Int) = setMarginLR(margin)

fun ViewGroup.f(@LayoutRes layout: Int): View = inflate(layout)

/** Inflation (obfuscated name). */
object g0 {
    @JvmStatic
    fun e(parent: ViewGroup, @LayoutRes layout: Int, attachToRoot: Boolean): View = parent.inflate(layout, attachToRoot)
}

/** The view helpers under their obfuscated static names. */
object g0_2 {
    /** hide: GONE when isGone, else INVISIBLE. */
    @JvmStatic
    fun b(view: View, isGone: Boolean = true): View = view.hide(isGone)

    /** hide with defaults: bit 1 of mask set means isGone takes its default, true. */
    @JvmStatic
    fun c(view: View, isGone: Boolean, mask: Int): View = view.hide(if (mask and 1 != 0) true else isGone)

    @JvmStatic
    fun i(view: View): Boolean = view.isShow()

    @JvmStatic
    fun l(view: View, bottomMargin: Int) = view.setMarginBottom(bottomMargin)

    @JvmStatic
    fun m(view: View, margin: Int) = view.setMarginLR(margin)

    @JvmStatic
    fun o(view: View, topMargin: Int) = view.setMarginTop(topMargin)

    @JvmStatic
    fun q(view: View, padding: Int) = view.setPaddingLR(padding)

    @JvmStatic
    fun s(view: View, topPadding: Int) = view.setPaddingTop(topPadding)

    @JvmStatic
    fun t(view: View): View = view.show()
}

/** The getter form of activityOrAppContext. */
fun getActivityOrAppContext(): Context = AppUtils.getActivityOrAppContext()
