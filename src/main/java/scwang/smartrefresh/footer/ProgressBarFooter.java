/*
 * Load-more footer for SmartRefreshLayout that shows a centered ProgressBar and hides itself when
 * there is no more data. Each constructor calls initView to add the bar. The state, drag, release,
 * animation and color callbacks are empty, so the bar looks the same in every refresh state and
 * the layout controls only its position.
 */
package scwang.smartrefresh.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import app.view.util.AppUtilsKt;

/**
 * Description：上拉progress加载样式
 */
public class ProgressBarFooter  extends LinearLayout implements RefreshFooter {
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState
            , @NonNull RefreshState newState) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    /**
     * Under the RefreshFooter contract, the result is how many milliseconds the layout waits
     * before finishing; 100 gives a short pause whether loading succeeded or not.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 100;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // With horizontal drag unsupported, onHorizontalDrag is left empty.
        return false;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    public ProgressBarFooter(Context context) {
        super(context);
        initView(context);
    }

    public ProgressBarFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressBarFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * GONE removes the footer from layout as well as hiding it, and VISIBLE restores it; returning
     * true reports the no-more-data state as handled by this footer.
     */
    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if(noMoreData){
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
        return true;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move together with the content while it is pulled, without
        // resizing it.
        return SpinnerStyle.Translate; //不能null
    }

    @NonNull
    @Override
    public View getView() {
        // The footer view is this layout itself, so the ProgressBar added in initView is what the
        // user sees.
        return this;
    }

    /**
     * 初始化view。
     */
    public void initView(Context context) {
        // initView is public and adds a new ProgressBar on each call, so calling it again leaves
        // two bars; the minimum height is what floatDpToPx gives for 60.
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar);
        this.setMinimumHeight(AppUtilsKt.floatDpToPx(60.0F));
    }
}
