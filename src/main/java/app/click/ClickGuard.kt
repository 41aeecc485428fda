package app.click

/**
 * Drops repeated taps: a click within [INTERVAL_MS] of the last one that got through is blocked.
 */
object ClickGuard {
    private const val INTERVAL_MS = 1000L

    private var lastClickTime = 0L

    @JvmStatic
    fun isBlocked(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < INTERVAL_MS) return true
        lastClickTime = now
        return false
    }
}
