/*
 * Forwards soft keyboard calls to utilcode's KeyboardUtils, and the many hide names reach the same
 * two hide calls, one taking a view and one an activity. Change listeners are registered per
 * window, and j.f removes the registration for a window.
 */
package app.view2

import android.app.Activity
import android.view.View
import android.view.Window
import com.blankj.utilcode.util.KeyboardUtils as UtilKeyboardUtils

/** Soft keyboard helpers over utilcode's KeyboardUtils. */
object KeyboardUtils {

    /** Told the keyboard height whenever it changes. */
    interface SoftInputListener : UtilKeyboardUtils.OnSoftInputChangedListener

    interface OnKeyboardChangedListener {
        /**
         * Receives the height that utilcode reports for the soft input each time it changes.
         */
        fun onKeyboardChanged(i: Int)
    }

    @JvmStatic
    fun showSoftInput(view: View) = UtilKeyboardUtils.showSoftInput(view)

    @JvmStatic
    fun hideSoftInput(view: View) = UtilKeyboardUtils.hideSoftInput(view)

    @JvmStatic
    fun hideSoftInput(activity: Activity) = UtilKeyboardUtils.hideSoftInput(activity)

    @JvmStatic
    fun hideSoftInputFromView(view: View) = UtilKeyboardUtils.hideSoftInput(view)

    @JvmStatic
    fun hideKeyboard(activity: Activity) = UtilKeyboardUtils.hideSoftInput(activity)

    @JvmStatic
    fun hideActivitySoftInput(activity: Activity) = UtilKeyboardUtils.hideSoftInput(activity)

    /**
     * The listener is wrapped in a lambda, so the registered object is not the one passed in; it
     * can only be removed through its window, with j.f.
     */
    @JvmStatic
    fun addKeyboardListener(window: Window, listener: OnKeyboardChangedListener) =
        UtilKeyboardUtils.registerSoftInputChangedListener(window) { listener.onKeyboardChanged(it) }
}

/** Soft keyboard helpers (obfuscated name). */
object j {

    @JvmStatic
    fun b(activity: Activity) = UtilKeyboardUtils.hideSoftInput(activity)

    @JvmStatic
    fun c(view: View) = UtilKeyboardUtils.hideSoftInput(view)

    /**
     * Here the listener goes in unwrapped, because SoftInputListener already is utilcode's
     * listener type.
     */
    @JvmStatic
    fun d(window: Window, listener: KeyboardUtils.SoftInputListener) =
        UtilKeyboardUtils.registerSoftInputChangedListener(window, listener)

    @JvmStatic
    fun e(view: View) = UtilKeyboardUtils.showSoftInput(view)

    @JvmStatic
    fun f(window: Window) = UtilKeyboardUtils.unregisterSoftInputChangedListener(window)
}
