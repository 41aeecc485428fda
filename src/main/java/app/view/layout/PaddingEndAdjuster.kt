/*
 * On attach, replaces targetView's start padding with a dp value and keeps its other three sides:
 * endPadding in portrait, fallbackPadding otherwise. The view argument only goes to
 * ViewAttachCallback; the padding change is made on targetView in every branch.
 */
package app.view.layout

import android.os.Build
import android.view.View
import app.common.UiUtils

class PaddingEndAdjuster(
    private val targetView: View,
    private val endPadding: Int,
    private val fallbackPadding: Int,
    view: View,
) : ViewAttachCallback(view) {
    override fun onViewAttached() {
        // setPaddingRelative needs API 17, so older devices set the left side and keep the right;
        // under right-to-left layout the two paths therefore change different sides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (UiUtils.isPortrait()) {
                // The current end, top and bottom padding are read back so only the start side
                // changes.
                targetView.setPaddingRelative(
                    UiUtils.dpToPx(endPadding),
                    targetView.paddingTop,
                    targetView.paddingEnd,
                    targetView.paddingBottom,
                )
            } else {
                targetView.setPaddingRelative(
                    UiUtils.dpToPx(fallbackPadding),
                    targetView.paddingTop,
                    targetView.paddingEnd,
                    targetView.paddingBottom,
                )
            }
        } else {
            if (UiUtils.isPortrait()) {
                targetView.setPadding(
                    UiUtils.dpToPx(endPadding),
                    targetView.paddingTop,
                    targetView.paddingRight,
                    targetView.paddingBottom,
                )
            } else {
                targetView.setPadding(
                    UiUtils.dpToPx(fallbackPadding),
                    targetView.paddingTop,
                    targetView.paddingRight,
                    targetView.paddingBottom,
                )
            }
        }
        // Requests a layout pass after whichever of the four branches ran.
        targetView.requestLayout()
    }
}
