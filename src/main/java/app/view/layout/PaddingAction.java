/*
 * Sets equal left and right padding from the dp values converted at construction, while keeping
 * the view's top and bottom padding.
 */
package app.view.layout;

import android.view.View;

import app.common.UiUtils;

public class PaddingAction extends ViewAttachCallback {
    public int startPadding;
    public int endPadding;

    public PaddingAction(View view, int startPadding, int endPadding) {
        super(view);
        this.startPadding = UiUtils.dpToPx(startPadding);
        this.endPadding = UiUtils.dpToPx(endPadding);
    }

    @Override
    public void onViewAttached() {
        if (view == null) {
            return;
        }
        int start = UiUtils.isPortrait() ? startPadding : endPadding;
        int end = UiUtils.isPortrait() ? startPadding : endPadding;
        // Both sides get startPadding when UiUtils.isPortrait() is true, otherwise endPadding.
        view.setPadding(start, view.getPaddingTop(), end, view.getPaddingBottom());
    }
}
