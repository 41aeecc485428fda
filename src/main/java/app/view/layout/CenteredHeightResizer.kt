/*
 * Sets endPadding to startPadding plus half the gap between the screen's two dimensions: 1080 and
 * 1920 add 420.
 */
package app.view.layout

import android.view.View
import app.common.UiUtils
import kotlin.math.abs

class CenteredHeightResizer(view: View, startPadding: Int) : PaddingAction(
    view,
    startPadding,
    0,
) {
    init {
        val size = UiUtils.getScreenSize()
        endPadding = this.startPadding + abs(size[0] - size[1]) / 2
    }
}
