/*
 * On attach, replaces targetView's end padding with a dp value and keeps its other three sides:
 * startPadding in portrait, fallbackPadding otherwise. The view argument only goes to
 * ViewAttachCallback; the padding change is made on targetView in every branch.
 */
package app.view.layout

import android.os.Build
import android.view.View
import app.common.UiUtils

class PaddingStartAdjuster(
    private val targetView: View,
    private val startPadding: Int,
    private val fallbackPadding: Int,
    view: View,
) : ViewAttachCallback(view) {
    override fun onViewAttached() {
        // setPaddingRelative needs API 17, so older devices set the right side and keep the left;
        // under right-to-left layout the two paths therefore change different sides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (UiUtils.isPortrait()) {
                // The current start, top and bottom padding are read back so only the end side
                // changes.
                targetView.setPaddingRelative(
                    targetView.paddingStart,
                    targetView.paddingTop,
                    UiUtils.dpToPx(startPadding),
                    targetView.paddingBottom,
                )
            } else {
                targetView.setPaddingRelative(
                    targetView.paddingStart,
                    targetView.paddingTop,
                    UiUtils.dpToPx(fallbackPadding),
                    targetView.paddingBottom,
                )
            }
        } else {
            if (UiUtils.isPortrait()) {
                targetView.setPadding(
                    targetView.paddingLeft,
                    targetView.paddingTop,
                    UiUtils.dpToPx(startPadding),
                    targetView.paddingBottom,
                )
            } else {
                targetView.setPadding(
                    targetView.paddingLeft,
                    targetView.paddingTop,
                    UiUtils.dpToPx(fallbackPadding),
                    targetView.paddingBottom,
                )
            }
        }
        // Requests a layout pass after whichever of the four branches ran.
        targetView.requestLayout()
    }
}
