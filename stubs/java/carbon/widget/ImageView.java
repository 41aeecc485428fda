// Stand-in for the Carbon library (carbon.widget.ImageView), with only the members the app calls.
package carbon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;

import carbon.view.MarginUtils;
import carbon.view.StrokeView;
import carbon.view.TintView;

/**
 * An ImageView with rounded corners (one radius, or one per corner), a stroke along its outline,
 * a tint, and margins taken from code.
 */
public class ImageView extends android.widget.ImageView implements StrokeView, TintView {

    private final Corners corners = new Corners(this);

    public ImageView(Context context) {
        super(context);
    }

    public ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float radius) {
        corners.setRadius(radius);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        corners.setRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = corners.clip(canvas);
        super.draw(canvas);
        corners.restoreAndStroke(canvas, count);
    }

    @Override
    public void setStroke(ColorStateList color) {
        corners.setStroke(color);
    }

    @Override
    public void setStroke(int color) {
        corners.setStroke(ColorStateList.valueOf(color));
    }

    @Override
    public void setStrokeWidth(float width) {
        corners.setStrokeWidth(width);
    }

    @Override
    public void setTint(int color) {
        setImageTintList(ColorStateList.valueOf(color));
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
