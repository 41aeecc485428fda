/*
 * Runnable that passes the activity window to p0 with black or white by night mode, and to q0 with
 * the inverted night flag.
 */
package app.common

import android.app.Activity
import android.graphics.Color
import app.view.util.isNightMode

class StatusBarStyler(private val activity: Activity) : Runnable {
    override fun run() {
        v.a0.b.p0(
            activity.window,
            if (isNightMode()) Color.BLACK else Color.WHITE
        )
        v.a0.b.q0(activity.window, isNightMode().not())
    }
}
