package app.view.layout

import android.view.View
import app.common.UiUtils

class WidthResizer(
    view: View,
    private val fixedWidth: Int,
    private val alternateWidth: Int,
) : ViewAttachCallback(view) {
    /**
     * Landscape applies alternateWidth, otherwise fixedWidth; both are dp values converted to
     * pixels before being set.
     */
    override fun onViewAttached() {
        mView ?: return

        if (UiUtils.isLandscape()) {
            if (null == mView.layoutParams) {
                // layoutParams can still be null when attached, so the width is set later through
                // the view's message queue.
                mView.post { mView.layoutParams.width = UiUtils.dpToPx(alternateWidth) }
            } else {
                mView.layoutParams.width = UiUtils.dpToPx(alternateWidth)
            }
        } else {
            if (null == mView.layoutParams) {
                // LayoutParams might be null before view rendered
                mView.post { mView.layoutParams.width = UiUtils.dpToPx(fixedWidth) }
            } else {
                mView.layoutParams.width = UiUtils.dpToPx(fixedWidth)
            }
        }
        mView.requestLayout()
    }
}
