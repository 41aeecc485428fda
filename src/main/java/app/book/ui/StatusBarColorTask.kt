/*
 * When run, picks black in night mode and white otherwise and passes that colour with the
 * activity's window to p0.
 */
package app.book.ui

import android.app.Activity
import android.graphics.Color
import app.view.util.isNightMode

class StatusBarColorTask( private val activity: Activity
) : Runnable {
    override fun run() {
        val statusBarColor = if (isNightMode()) {
            Color.BLACK
        } else {
            Color.WHITE
        }
        v.a0.b.p0(activity.window, statusBarColor)
    }
}
