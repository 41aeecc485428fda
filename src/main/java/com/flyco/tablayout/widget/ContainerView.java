/*
 * Lays out its children side by side in one row, with an equal gap on both sides of each child.
 * onMeasure totals the child widths plus the minimum or forced spacing and sets overflowing when
 * that total exceeds the available width. onLayout reads overflowing to choose the spacing,
 * optionally centres the row, mirrors the order for right-to-left layouts, and stores the spacing
 * it applied in viewSpacing. Touches are all intercepted, and an up event is passed to the first
 * child whose area, widened by viewSpacing on each side, contains it.
 */
package com.flyco.tablayout.widget;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class ContainerView extends ViewGroup {
    /**
     * Spacing on each side of a child. onLayout writes it at the end of each pass; setForceSpacing
     * sets it directly. onTouchEvent reads it to widen hit areas.
     */
    public int viewSpacing;
    public int maxSpacing;
    public int minSpacing;
    public RectF childBounds;
    /**
     * Set by onMeasure; when true, onLayout uses minSpacing and skips centring.
     */
    public boolean overflowing;
    public boolean forceSpacing = false;
    public boolean trimFirstSpacing;
    public boolean alignStart = true;

    public ContainerView(Context context) {
        super(context);
        initDimensions();
    }

    public int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 12dp at density 2.625
        // gives 31.5 + 0.5 = 32px.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Every constructor calls this. childBounds is allocated once here and reused on each touch
     * event.
     */
    public final void initDimensions() {
        maxSpacing = dpToPx(40f);
        if (getResources().getConfiguration().smallestScreenWidthDp > 720) {
            maxSpacing = dpToPx(88f);
        }
        minSpacing = dpToPx(12f);
        childBounds = new RectF();
    }

    public int getViewSpacing() {
        return viewSpacing;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) return;

        int spacing;

        if (forceSpacing) {
            spacing = viewSpacing;
        } else {
            if (overflowing) {
                spacing = minSpacing;
            } else {
                int width = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    width += getChildAt(i).getMeasuredWidth();
                }
                // Free width is split into two gaps per child. For example, width 600 with three
                // 100px children gives 300 / 6 = 50, which maxSpacing then caps.
                spacing = (getWidth() - width) / (getChildCount() * 2);
                if (spacing > maxSpacing) spacing = maxSpacing;
            }
        }

        int midStartPadding = 0;
        // Half of the width left after children and their gaps becomes the start offset. For
        // example, 600 minus 3 × (100 + 2 × 40) gives an offset of 30.
        if (!alignStart && !overflowing) {
            int realWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                realWidth += getChildAt(i).getMeasuredWidth() + (spacing * 2);
            }
            final int measuredWidth = getMeasuredWidth();
            midStartPadding = (measuredWidth - realWidth) / 2;
        }

        // 1 is the right-to-left layout direction
        final boolean isRtl = ViewCompat.getLayoutDirection(this) == 1;
        if (isRtl) {
            // Mirrors the start-to-end pass: it starts at the right edge and moves leftwards.
            int right2 = trimFirstSpacing ? getWidth() : getWidth() - spacing - midStartPadding;
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                int viewWidth = getChildAt(i).getMeasuredWidth();
                v.layout((right2 - viewWidth), 0, (right2), v.getMeasuredHeight());
                // Each step covers this child's trailing gap and the next child's leading gap.
                right2 -= viewWidth + (spacing * 2);
            }
        } else { // Layout from start to end
            // With trimFirstSpacing, the first child sits flush at the start and both the leading
            // gap and the centring offset are dropped.
            int left2 = trimFirstSpacing ? 0 : spacing + midStartPadding;
            for (int i = 0, l = getChildCount(); i < l; i++) {
                View v = getChildAt(i);
                int viewWidth = getChildAt(i).getMeasuredWidth();
                v.layout((left2), 0, ((left2) + viewWidth), v.getMeasuredHeight());
                left2 += viewWidth + (spacing * 2);
            }
        }
        // Keeps the applied spacing for touch hit areas and for onMeasure when spacing is forced.
        viewSpacing = spacing;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        // Add spacing to the total width
        int sp = forceSpacing ? viewSpacing : minSpacing;
        width += ((getChildCount()) * sp * 2);

        if (width > widthSize) { // Check if the children overflow
            // When overflowing, the reported width becomes the content width rather than the spec
            // size.
            widthSize = width;
            overflowing = true;
        } else overflowing = false;

        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (height < getChildAt(i).getMeasuredHeight()) {
                height = getChildAt(i).getMeasuredHeight();
            }
        }

        setMeasuredDimension(widthSize, height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every event comes here, so children get touches only through onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = 0, l = getChildCount(); i < l; i++) {
            View v = getChildAt(i);
            childBounds.set(v.getLeft() - viewSpacing, v.getTop(), v.getRight() + viewSpacing, v.getBottom());
            // Only ACTION_UP is forwarded, so a child receives the up event alone. Every event is
            // consumed either way.
            if (childBounds.contains(event.getX(), event.getY()) && event.getActionMasked() == MotionEvent.ACTION_UP) {
                v.dispatchTouchEvent(event);
                break;
            }
        }

        return true;
    }

    public void setAlignStart(boolean alignStart) {
        this.alignStart = alignStart;
        requestLayout();
        invalidate();

    }

    public void setForceSpacing(float spacing) {
        this.forceSpacing = true;
        // The value is truncated to whole pixels and then used by both measure and layout.
        this.viewSpacing = (int) spacing;
        requestLayout();
        invalidate();
    }

    /**
     * No relayout is requested, so the new value applies from the next layout pass.
     */
    public void setMaxSpacing(int maxSpacing) {
        this.maxSpacing = maxSpacing;
    }

    public void setMinSpacing(int minSpacing) {
        this.minSpacing = minSpacing;
    }

    public void setTrimFirstSpacing(boolean trim) {
        this.trimFirstSpacing = trim;
        requestLayout();
        invalidate();
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public ContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimensions();
    }
}
