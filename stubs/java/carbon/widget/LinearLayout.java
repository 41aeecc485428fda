// Stand-in for the Carbon library (carbon.widget.LinearLayout), with only the members the app calls.
package carbon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import carbon.view.MarginUtils;

/**
 * A LinearLayout that clips its content to rounded corners and takes margins and size limits from code.
 */
public class LinearLayout extends android.widget.LinearLayout {

    private final Corners corners = new Corners(this);

    {
        // draw() must run even without a background, so the children are clipped too.
        setWillNotDraw(false);
    }

    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;

    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight));
    }

    private static int limit(int spec, int max) {
        if (max == Integer.MAX_VALUE) return spec;
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        return MeasureSpec.makeMeasureSpec(Math.min(size, max), mode);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public int getMaximumWidth() {
        return getMaxWidth();
    }

    public void setMaximumWidth(int maxWidth) {
        setMaxWidth(maxWidth);
    }

    public int getMaximumHeight() {
        return getMaxHeight();
    }

    public void setMaximumHeight(int maxHeight) {
        setMaxHeight(maxHeight);
    }

    public float getCornerRadius() {
        return corners.getRadius();
    }

    public void setCornerRadius(float radius) {
        corners.setRadius(radius);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = corners.clip(canvas);
        super.draw(canvas);
        corners.restoreAndStroke(canvas, count);
    }

    public void setMargins(int margins) {
        MarginUtils.setMargins(this, margins);
    }

    public void setMarginStart(int margin) {
        MarginUtils.setMarginStart(this, margin);
    }

    public void setMarginEnd(int margin) {
        MarginUtils.setMarginEnd(this, margin);
    }

    public void setMarginLeft(int margin) {
        MarginUtils.setMarginLeft(this, margin);
    }

    public void setMarginRight(int margin) {
        MarginUtils.setMarginRight(this, margin);
    }

    public void setMarginTop(int margin) {
        MarginUtils.setMarginTop(this, margin);
    }

    public void setMarginBottom(int margin) {
        MarginUtils.setMarginBottom(this, margin);
    }
}
