// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), with only the members the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Hosts one content view and a footer that lies just below it. When the content is scrolled to
 * its end (by itself with auto load more, or by an upward drag there), the content and footer
 * move up by the footer's height, the footer runs its animation and the OnLoadMoreListener is
 * called; finishLoadMore moves them back. This layout has no refresh header: pull to refresh is
 * never offered.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshInitializer sInitializer;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View content;
    private RefreshFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private int[] primaryColors;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean enableFooterFollowWhenNoMoreData = false;
    private boolean enableOverScrollBounce = true;
    private boolean enableOverScrollDrag = false;
    private boolean noMoreData = false;
    private float dragRate = 0.5f;
    private float footerInsetStart = 0f;

    private final int touchSlop;
    private float downY;
    private int spinner;

    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (sInitializer != null) {
            sInitializer.initialize(context, this);
        }
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sInitializer = initializer;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** With false, the footer leaves the screen once there is no more data. */
    public SmartRefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        enableFooterFollowWhenNoMoreData = enabled;
        return this;
    }

    /** This layout never lets the content bounce past its end, so only false is honoured. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        enableOverScrollBounce = enabled;
        return this;
    }

    /** This layout never drags the content past its end, so only false is honoured. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /** Share of the finger's travel that an upward drag at the end must exceed the slop by. */
    public SmartRefreshLayout setDragRate(float rate) {
        dragRate = rate;
        return this;
    }

    /** Moves the footer down (positive) or up (negative) by this many dp from the content's end. */
    public SmartRefreshLayout setFooterInsetStart(float dp) {
        footerInsetStart = dp * getResources().getDisplayMetrics().density;
        applySpinner();
        return this;
    }

    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        if (footer != null) footer.setPrimaryColors(primaryColors);
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    /** The footer is the child that is a RefreshFooter, or one made by the creator; the content is the first other child. */
    private void findChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (footer == null && sFooterCreator != null) {
            footer = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footer != null && primaryColors != null) footer.setPrimaryColors(primaryColors);
        if (content != null) {
            // only a scroll that moves the content: a list also reports one, unmoved, on each layout
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (enableAutoLoadMore && y != oldY) tryLoadMore();
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content == null && getChildCount() > 0) findChildren();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                height = content.getMeasuredHeight();
            }
        }
        if (footer != null) {
            measureChild(footer.getView(), widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(0, height, width, height + view.getMeasuredHeight());
            if (changed) footer.onInitialized(kernel, view.getMeasuredHeight(), view.getMeasuredHeight());
        }
        applySpinner();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An upward drag at the content's end starts a load even without auto load more.
                if (downY - ev.getY() > touchSlop * (1 + dragRate)) tryLoadMore();
                break;
            default:
                break;
        }
        return false;
    }

    private boolean atEnd() {
        if (content == null) return false;
        if (!content.canScrollVertically(1)) {
            return enableLoadMoreWhenContentNotFull || content.canScrollVertically(-1);
        }
        return false;
    }

    private void tryLoadMore() {
        if (!enableLoadMore || noMoreData || state != RefreshState.None || footer == null || !atEnd()) return;
        setState(RefreshState.Loading);
        int height = footer.getView().getMeasuredHeight();
        spinner = -height;
        applySpinner();
        footer.onStartAnimator(this, height, height);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void applySpinner() {
        if (content != null) content.setTranslationY(spinner);
        if (footer != null) footer.getView().setTranslationY(spinner + footerInsetStart);
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (footer != null && old != newState) footer.onStateChanged(this, old, newState);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state != RefreshState.Loading) return this;
        setState(RefreshState.LoadFinish);
        int delay = footer == null ? 0 : footer.onFinish(this, true);
        postDelayed(() -> {
            spinner = 0;
            applySpinner();
            setState(RefreshState.None);
        }, Math.max(delay, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
            if (noMoreData && !enableFooterFollowWhenNoMoreData) footer.getView().setVisibility(GONE);
            else if (!noMoreData) footer.getView().setVisibility(VISIBLE);
        }
        return this;
    }
}
