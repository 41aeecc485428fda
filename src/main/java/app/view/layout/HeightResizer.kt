package app.view.layout

import android.view.View
import app.common.UiUtils

class HeightResizer(
    view: View,
    private val fixedHeight: Int,
    private val alternateHeight: Int,
) : ViewAttachCallback(view) {
    /**
     * Landscape applies alternateHeight, otherwise fixedHeight; both are dp values converted to
     * pixels before being set.
     */
    override fun onViewAttached() {
        mView ?: return

        if (UiUtils.isLandscape()) {
            if (null == mView.layoutParams) {
                // layoutParams can still be null when attached, so the height is set later through
                // the view's message queue.
                mView.post { mView.layoutParams.height = UiUtils.dpToPx(alternateHeight) }
            } else {
                mView.layoutParams.height = UiUtils.dpToPx(alternateHeight)
            }
        } else {
            if (null == mView.layoutParams) {
                // LayoutParams might be null before view rendered
                mView.post { mView.layoutParams.height = UiUtils.dpToPx(fixedHeight) }
            } else {
                mView.layoutParams.height = UiUtils.dpToPx(fixedHeight)
            }
        }
        mView.requestLayout()
    }
}
