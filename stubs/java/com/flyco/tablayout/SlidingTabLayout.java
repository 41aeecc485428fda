// Stand-in for FlycoTabLayout (com.flyco.tablayout.SlidingTabLayout, in the app's ViewPager3 form), with only the members the app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager3.widget.ViewPager3;

import com.flyco.tablayout.widget.ContainerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A scrollable row of title tabs bound to a ViewPager3: tapping a tab shows its page, and the
 * indicator under the titles follows the pages as they scroll. Sizes given to the setters are in
 * pixels.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final ContainerView container;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private final List<CharSequence> titles = new ArrayList<>();

    private ViewPager3 viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int currentTab;
    private float currentOffset;
    private int textSelectColor = Color.BLACK;
    private int textUnselectColor = Color.GRAY;
    private float textSize;
    private float indicatorHeight;
    private float indicatorCornerRadius;

    private final ViewPager3.OnPageChangeCallback pageCallback = new ViewPager3.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentTab = position;
            currentOffset = positionOffset;
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            currentOffset = 0f;
            updateTabStyles();
            scrollToCurrentTab();
            if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        // The attrs are passed only to the superclass, and fixed defaults are used. FlycoTabLayout
        // reads its tl_ XML attributes instead, and its defaults differ: white selected text,
        // translucent white unselected text and a white indicator, where this stub uses black,
        // gray and blue.
        float density = getResources().getDisplayMetrics().density;
        textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        indicatorHeight = 2 * density;
        indicatorPaint.setColor(Color.BLUE);
        container = new ContainerView(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Binds the tabs to the pager: one tab per title, in page order. */
    public <T extends CharSequence> void setViewPager(ViewPager3 viewPager, List<T> titles) {
        if (this.viewPager != null) this.viewPager.unregisterOnPageChangeCallback(pageCallback);
        this.viewPager = viewPager;
        this.titles.clear();
        this.titles.addAll(titles);
        viewPager.registerOnPageChangeCallback(pageCallback);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager3 viewPager, String[] titles) {
        setViewPager(viewPager, Arrays.asList(titles));
    }

    /** Rebuilds the tabs from the titles and selects the pager's current page. */
    public void notifyDataSetChanged() {
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            final int position = i;
            // ContainerView hands its tabs only the ACTION_UP of a tap.
            tab.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_UP && viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
                return true;
            });
            container.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentTab = viewPager == null ? 0 : viewPager.getCurrentItem();
        currentOffset = 0f;
        updateTabStyles();
        post(this::scrollToCurrentTab);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorCornerRadius(float radius) {
        // FlycoTabLayout's setIndicatorCornerRadius takes dp and converts it to pixels; this stub
        // uses the value as pixels.
        indicatorCornerRadius = radius;
        invalidate();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    public void setTextsize(float size) {
        // FlycoTabLayout's setTextsize takes sp and converts it to pixels; this stub uses the
        // value as pixels.
        textSize = size;
        updateTabStyles();
    }

    /** Gives every tab this much space on each side instead of the spacing that fits the width. */
    public void setTabSpacing(float spacing) {
        container.setForceSpacing(spacing);
    }

    /** With false, a row that does not fill the width is centred. */
    public void setAlignStart(boolean alignStart) {
        container.setAlignStart(alignStart);
    }

    private void updateTabStyles() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = container.getChildAt(currentTab);
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = container.getChildAt(currentTab);
        if (tab == null) return;
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = container.getChildAt(currentTab + 1);
        if (next != null && currentOffset > 0f) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        indicatorRect.set(left, getHeight() - indicatorHeight, right, getHeight());
        canvas.drawRoundRect(indicatorRect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
    }
}
