// Stand-in for the Carbon library (carbon.widget.ConstraintLayout), with only the members the app calls.
package carbon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import carbon.view.MarginUtils;

/**
 * A ConstraintLayout that clips its content to rounded corners and takes margins and size limits from code.
 */
public class ConstraintLayout extends androidx.constraintlayout.widget.ConstraintLayout {

    private final Corners corners = new Corners(this);

    {
        // draw() must run even without a background, so the children are clipped too.
        setWillNotDraw(false);
    }

    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
