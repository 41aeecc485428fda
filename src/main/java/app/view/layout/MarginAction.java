/*
 * Sets equal left and right margins on the view whenever it attaches, until its first detach. The
 * values are converted with UiUtils.dpToPx once in the constructor.
 */
package app.view.layout;

import android.view.View;
import android.view.ViewGroup;

import app.common.UiUtils;

public class MarginAction extends ViewAttachCallback {

    public int startMargin;
    public int endMargin;

    public MarginAction(View view, int startMargin, int endMargin) {
        super(view);
        this.startMargin = UiUtils.dpToPx(startMargin);
        this.endMargin = UiUtils.dpToPx(endMargin);
    }

    @Override
    public void onViewAttached() {
        if (view == null) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params != null) {
            // Both sides get the same value: startMargin when UiUtils.isPortrait() is true,
            // endMargin otherwise.
            params.leftMargin = UiUtils.isPortrait() ? startMargin : endMargin;
            params.rightMargin = UiUtils.isPortrait() ? startMargin : endMargin;
            view.requestLayout();
        }
    }
}
