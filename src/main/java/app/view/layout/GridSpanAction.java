/*
 * Sets a RecyclerView's grid span count each time the view attaches to a window, until its first
 * detach. The count is primarySpan when UiUtils.isPortrait() returns true and secondarySpan
 * otherwise; with 2 and 4, a landscape attach sets 4 spans.
 */
package app.view.layout;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.common.UiUtils;

public class GridSpanAction extends ViewAttachCallback {
    public int primarySpan;
    public int secondarySpan;

    public GridSpanAction(View view, int primarySpan, int secondarySpan) {
        super(view);
        this.primarySpan = primarySpan;
        this.secondarySpan = secondarySpan;
    }

    @Override
    public void onViewAttached() {
        if (view instanceof RecyclerView) {
            RecyclerView.LayoutManager manager = ((RecyclerView) view).getLayoutManager();
            // Only grid and staggered grid managers have a span count; any other manager, or none
            // at all, leaves the view unchanged.
            if (manager instanceof GridLayoutManager) {
                ((GridLayoutManager) manager).setSpanCount(
                        UiUtils.isPortrait() ? primarySpan : secondarySpan
                );
            } else if (manager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) manager).setSpanCount(
                        UiUtils.isPortrait() ? primarySpan : secondarySpan
                );
            }
        }
    }
}
