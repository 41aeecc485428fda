// Part of the stand-in for the Carbon library: clips a view to rounded corners and draws its stroke.
package carbon.widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

final class Corners {

    private final View view;
    /** Top-left, top-right, bottom-right, bottom-left. */
    private final float[] radii = new float[4];
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList stroke;

    Corners(View view) {
        this.view = view;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(view.getResources().getDisplayMetrics().density);
    }

    void setRadius(float radius) {
        setRadii(radius, radius, radius, radius);
    }

    void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = topLeft;
        radii[1] = topRight;
        radii[2] = bottomRight;
        radii[3] = bottomLeft;
        // The elevation shadow follows the rounded shape.
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radii[0]);
            }
        });
        view.invalidate();
    }

    float getRadius() {
        return radii[0];
    }

    void setStroke(ColorStateList color) {
        stroke = color;
        view.invalidate();
    }

    void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        view.invalidate();
    }

    private boolean rounded() {
        return radii[0] > 0 || radii[1] > 0 || radii[2] > 0 || radii[3] > 0;
    }

    private Path outline(float inset) {
        rect.set(inset, inset, view.getWidth() - inset, view.getHeight() - inset);
        path.reset();
        path.addRoundRect(rect, new float[]{radii[0], radii[0], radii[1], radii[1],
                radii[2], radii[2], radii[3], radii[3]}, Path.Direction.CW);
        return path;
    }

    /** Saves the canvas and clips it to the rounded outline; returns the count for restore. */
    int clip(Canvas canvas) {
        int count = canvas.save();
        if (rounded()) canvas.clipPath(outline(0));
        return count;
    }

    /** Restores the canvas and draws the stroke along the outline, if a stroke colour is set. */
    void restoreAndStroke(Canvas canvas, int count) {
        canvas.restoreToCount(count);
        if (stroke == null) return;
        int color = stroke.getColorForState(view.getDrawableState(), stroke.getDefaultColor());
        if (color == 0) return;
        strokePaint.setColor(color);
        canvas.drawPath(outline(strokePaint.getStrokeWidth() / 2), strokePaint);
    }
}
