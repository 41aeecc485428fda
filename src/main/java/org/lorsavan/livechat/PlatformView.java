/*
 * Lays out a variable number of equally sized ImageViews in wrapping rows, separated by
 * transparent gaps. Each constructor runs initAttributes, which reads the icon size and both
 * spacings from XML attributes or their defaults and builds the two divider drawables from them.
 * setImageViews later rebuilds the children from an ImageAdapter: the adapter gives the count,
 * binds each icon and receives its clicks through ItemClickListener. Changing imageSize afterwards
 * affects only icons built by a later setImageViews call, and the gaps change only when
 * initAttributes runs again.
 */
package org.lorsavan.livechat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.ItemClickListener;
import app.view2.AppUtils;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import app.view.util.AppUtilsKt;

/**
 * 显示多个ImageView的复合控件。可以设置icon的大小以及间隔。
 */
public class PlatformView extends FlexboxLayout {
    /** 图标大小。单位px*/
    public float imageSize;
    /** 每个icon水平之间间隔大小。单位px*/
    public float horizontalSpacing;
    /** 每个icon纵向之间间隔大小。单位px*/
    public float verticalSpacing;

    public static final int DEFAULT_INDEX = 0;

    /**
     * 基本的Image adapter。用于处理子View的创建以及事件绑定。
     */
    public interface ImageAdapter {
        /**
         * 处理icon的点击事件。
         * @param view icon的view。
         * @param index icon的index
         */
        void onItemClick(ImageView view, int index);

        /**
         * 绑定icon的数据。
         * @param view icon的view。
         * @param index icon的index
         */
        void bindItem(ImageView view, int index);

        /** 图标数目*/
        int getCount();
    }

    public PlatformView(@NonNull Context context) {
        super(context);

        // With null attrs, every lookup in initAttributes falls back to its default value.
        initAttributes(context, null);
    }

    public PlatformView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public PlatformView(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }


    /**
     * 提供图标的view与业务进行绑定，或者处理点击事件。
     * @param imageAdapter 简单的图标适配器。如果需要根据实际数据控制每个图标构造view的业务，
     * 只需要实现一个adapter即可与该控件匹配。
     */
    public void setImageViews(ImageAdapter imageAdapter) {
        // 0 重置所有的子控件
        removeAllViews();
        // 1 循环创建子控件并添加到控件中
        for (int i = 0; i < imageAdapter.getCount(); ++i) {
            // Each pass builds a new view, so earlier icons are gone after removeAllViews, and a
            // count of 0 leaves the control empty. getCount is read again on every iteration. The
            // icon is added as an imageSize square truncated to int (63.6 px gives 63), it is
            // attached before bindItem runs, and its click listener carries the index i.
            ImageView view = new ImageView(getContext());
            // The background comes from the theme attribute actionBarItemBackground, so it follows
            // the current theme.
            view.setBackground(AppUtils.getAttrDrawable(R.attr.actionBarItemBackground));
            // 添加到控件中
            addView(view, (int)imageSize, (int)imageSize);
            // 绑定到事件上
            view.setOnClickListener(new ItemClickListener(imageAdapter, view, i));
            // 绑定到数据上
            imageAdapter.bindItem(view, i);
        }
    }

    /**
     * 设置控件所有的配置，间隔大小，平台图标大小等等。
     * @param context 上下文环境。
     * @param attributeSet set。
     */
    public final void initAttributes(Context context,
                                @Nullable AttributeSet attributeSet) {
        // 1 设置默认的布局
        setFlexWrap(FlexWrap.WRAP);
        // 子控件沿交叉轴末端对齐
        setAlignItems(AlignItems.FLEX_END);

        // 2 设置相应属性
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.PlatformView);
        // getDimension returns pixels already scaled for the display; when the attribute is
        // absent, the default is what floatDpToPx gives for 24.
        horizontalSpacing = typedArray.getDimension(R.styleable.PlatformView_horiSpacing,
                AppUtilsKt.floatDpToPx(24.0F));
        verticalSpacing = typedArray.getDimension(R.styleable.PlatformView_vertSpacing,
                AppUtilsKt.floatDpToPx(24.0F));
        // The icon size defaults to what floatDpToPx gives for 42; the value is stored as a float
        // and truncated only when icons are added.
        imageSize = typedArray.getDimension(R.styleable.PlatformView_size,
                AppUtilsKt.floatDpToPx(42.0F));
        // Recycled right after the last read, because the TypedArray must not be used after this
        // point.
        typedArray.recycle();

        // 3 设置水平和垂直divider
        setShowDivider(SHOW_DIVIDER_MIDDLE);
        // SHOW_DIVIDER_MIDDLE puts dividers only between icons, not before the first or after the
        // last. A transparent GradientDrawable draws nothing, so only its size matters; the
        // vertical divider's width sets the gap inside a row, which is why it is sized from
        // horizontalSpacing.
        GradientDrawable horizontalDrawable = new GradientDrawable();
        horizontalDrawable.setColor(Color.TRANSPARENT);
        horizontalDrawable.setSize((int)horizontalSpacing, (int)horizontalSpacing);
        setDividerDrawableVertical(horizontalDrawable);

        // Horizontal dividers sit between wrapped rows, so their height, taken from
        // verticalSpacing, sets the gap between rows.
        GradientDrawable verticalDrawable = new GradientDrawable();
        verticalDrawable.setColor(Color.TRANSPARENT);
        verticalDrawable.setSize((int)verticalSpacing, (int)verticalSpacing);
        setDividerDrawableHorizontal(verticalDrawable);
    }

}
