/*
 * On attach, sets the view's height from dp values: alternateHeight in landscape, fixedHeight
 * otherwise.
 */
package app.view.layout

import android.view.View
import app.common.UiUtils

class HeightResizer(
    view: View,
    private val fixedHeight: Int,
    private val alternateHeight: Int,
) : ViewAttachCallback(view) {
    override fun onViewAttached() {
        // Nothing happens when the view is null.
        view ?: return

        if (UiUtils.isLandscape()) {
            if (null == view.layoutParams) {
                // Without layout params yet, the height is set in a posted task that requests its
                // own layout.
                view.post { view.layoutParams.height = UiUtils.dpToPx(alternateHeight); view.requestLayout() }
            } else {
                view.layoutParams.height = UiUtils.dpToPx(alternateHeight)
            }
        } else {
            if (null == view.layoutParams) {
                // LayoutParams might be null before view rendered
                view.post { view.layoutParams.height = UiUtils.dpToPx(fixedHeight); view.requestLayout() }
            } else {
                view.layoutParams.height = UiUtils.dpToPx(fixedHeight)
            }
        }
        // Runs on both paths; after a posted change it runs before the new height is set.
        view.requestLayout()
    }
}
