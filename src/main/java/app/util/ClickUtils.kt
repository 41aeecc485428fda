package app.util

import android.os.SystemClock

/**
 * Tells a repeated tap from a deliberate one.
 */
object ClickUtils {
    private var lastClickTime = 0L

    /** True when the previous click was less than half a second ago; every call counts as a click. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < 500
        lastClickTime = now
        return fast
    }
}
