// Stand-in for androidx.viewpager3.widget.ViewPager3, the app's renamed copy of ViewPager2, with only the members the app calls.
package androidx.viewpager3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Pages through the items of an adapter. The paging itself is done by a ViewPager2 that fills
 * this view.
 */
public class ViewPager3 extends FrameLayout {

    private final ViewPager2 pager;

    public ViewPager3(Context context) {
        this(context, null);
    }

    public ViewPager3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(RecyclerView.Adapter adapter) {
        pager.setAdapter(adapter);
    }

    @SuppressWarnings("rawtypes")
    public RecyclerView.Adapter getAdapter() {
        return pager.getAdapter();
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        pager.setCurrentItem(item, smoothScroll);
    }

    public int getOffscreenPageLimit() {
        return pager.getOffscreenPageLimit();
    }

    public void setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        pager.registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        pager.unregisterOnPageChangeCallback(callback);
    }

    /**
     * Told when a page scrolls, when one is selected, and when the scroll state changes.
     */
    public abstract static class OnPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    }
}
