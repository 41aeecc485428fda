/*
 * On attach, sets the view's width from dp values: alternateWidth in landscape, fixedWidth
 * otherwise.
 */
package app.view.layout

import android.view.View
import app.common.UiUtils

class WidthResizer(
    view: View,
    private val fixedWidth: Int,
    private val alternateWidth: Int,
) : ViewAttachCallback(view) {
    override fun onViewAttached() {
        // A null view stops here.
        view ?: return

        if (UiUtils.isLandscape()) {
            if (null == view.layoutParams) {
                // Set in a posted task; layoutParams is read with a safe call there, so if still
                // null the width stays unchanged though a layout is still requested.
                view.post {
                    view.layoutParams?.width = UiUtils.dpToPx(alternateWidth)
                    view.requestLayout()
                }
            } else {
                view.layoutParams.width = UiUtils.dpToPx(alternateWidth)
            }
        } else {
            if (null == view.layoutParams) {
                // LayoutParams might be null before view rendered
                view.post {
                    view.layoutParams?.width = UiUtils.dpToPx(fixedWidth)
                    view.requestLayout()
                }
            } else {
                view.layoutParams.width = UiUtils.dpToPx(fixedWidth)
            }
        }
        // Requests layout at once on both paths, before any posted change has run.
        view.requestLayout()
    }
}
