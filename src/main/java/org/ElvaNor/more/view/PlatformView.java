/*
 * Lays out a wrapping row of equally sized, clickable image tiles. initAttributes runs from each
 * constructor: it reads spacing and tile size from XML and turns the spacings into transparent
 * divider drawables. setImageViews then rebuilds the children from an ImageAdapter, giving each
 * ImageView a click listener built from the adapter, the view and its position.
 */
package org.ElvaNor.more.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.google.android.flexbox.FlexboxLayout;

import app.chart.axis.ImageClickListener;
import app.view.util.AppUtilsKt;
import app.view2.AppUtils;

import org.ElvaNor.more.R;

public class PlatformView extends FlexboxLayout {
    public static final int DEFAULT_VALUE = 0x00;

    /**
     * Contract for setImageViews: getCount is queried on every loop pass, and bindView runs after
     * the view is added and its listener set.
     */
    public interface ImageAdapter {
        int getCount();

        void bindView(ImageView view, int position);

        void onItemClick(ImageView view, int position);
    }

    /**
     * Pixel gaps between tiles in a row and between wrapped rows. They reach the layout only
     * through the divider drawables built in initAttributes, so assigning them later changes
     * nothing.
     */
    public float horizontalSpacing;
    public float verticalSpacing;
    /**
     * Tile edge length in pixels, truncated to int when each ImageView is added.
     */
    public float size;
    public PlatformView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PlatformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PlatformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public void setImageViews(ImageAdapter adapter) {
        // Clears earlier tiles so repeated calls replace rather than append.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setBackground(AppUtils.getDrawable(R.attr.selectableItemBackground));
            addView(imageView, (int) size, (int) size);
            imageView.setOnClickListener(new ImageClickListener(adapter, imageView, index));
            adapter.bindView(imageView, index);
        }
    }

    /**
     * Runs from every constructor, so size is set before setImageViews uses it.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        // wrap
        setFlexWrap(1);
        // flex end
        setAlignItems(1);

        // Unset attributes fall back to 24dp spacing and 42dp tiles, converted to pixels.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlatformView);
        horizontalSpacing = a.getDimension(R.styleable.PlatformView_horiSpacing, AppUtilsKt.floatDpToPx(24.0F));
        verticalSpacing = a.getDimension(R.styleable.PlatformView_vertSpacing, AppUtilsKt.floatDpToPx(24.0F));
        size = a.getDimension(R.styleable.PlatformView_size, AppUtilsKt.floatDpToPx(42.0F));
        a.recycle();

        // Dividers appear only between items, so no gap precedes the first tile or follows the
        // last. Vertical dividers of width horizontalSpacing separate tiles in a row, and
        // horizontal dividers of height verticalSpacing separate rows; with the defaults both gaps
        // are 24dp.
        setShowDivider(FlexboxLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawableVertical = new GradientDrawable();
        drawableVertical.setColor(Color.TRANSPARENT);
        drawableVertical.setSize((int) horizontalSpacing, (int) horizontalSpacing);
        setDividerDrawableVertical(drawableVertical);

        GradientDrawable drawableHorizontal = new GradientDrawable();
        drawableHorizontal.setColor(Color.TRANSPARENT);
        drawableHorizontal.setSize((int) verticalSpacing, (int) verticalSpacing);
        setDividerDrawableHorizontal(drawableHorizontal);
    }

}
