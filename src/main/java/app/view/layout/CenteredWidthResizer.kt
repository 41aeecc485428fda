/*
 * Sets endMargin to startMargin plus half the screen-size gap: 1080 by 1920 adds 420.
 */
package app.view.layout

import android.view.View
import app.common.UiUtils
import kotlin.math.abs

class CenteredWidthResizer(view: View, startMargin: Int) : MarginAction(
    view,
    startMargin,
    0,
) {
    init {
        val size = UiUtils.getScreenSize()
        endMargin = this.startMargin + abs(size[0] - size[1]) / 2
    }
}
