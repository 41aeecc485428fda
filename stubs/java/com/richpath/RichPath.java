// Stand-in for RichPath (com.richpath.RichPath), with only the members the app calls.
package com.richpath;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * One named path of a vector drawing, with its fill and stroke and a trim window: only the part of
 * the outline between trimPathStart and trimPathEnd (fractions of its length) is drawn.
 */
public class RichPath extends Path {

    private final String name;
    private final Path source;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path drawn = new Path();
    private int fillColor = Color.TRANSPARENT;
    private int strokeColor = Color.TRANSPARENT;
    private float strokeWidth;
    private float fillAlpha = 1f;
    private float strokeAlpha = 1f;
    private float trimPathStart;
    private float trimPathEnd = 1f;
    private float translationY;
    private final float originalTrimStart;
    private final float originalTrimEnd;
    Runnable onChanged;

    RichPath(String name, Path source, float trimStart, float trimEnd) {
        super(source);
        this.name = name;
        this.source = source;
        this.trimPathStart = originalTrimStart = trimStart;
        this.trimPathEnd = originalTrimEnd = trimEnd;
        trim();
    }

    public String getName() {
        return name;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        changed();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        changed();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        changed();
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
        changed();
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public void setStrokeAlpha(float strokeAlpha) {
        this.strokeAlpha = strokeAlpha;
        changed();
    }

    public float getTrimPathStart() {
        return trimPathStart;
    }

    public void setTrimPathStart(float trimPathStart) {
        this.trimPathStart = trimPathStart;
        trim();
    }

    public float getTrimPathEnd() {
        return trimPathEnd;
    }

    public void setTrimPathEnd(float trimPathEnd) {
        this.trimPathEnd = trimPathEnd;
        trim();
    }

    public float getTranslationY() {
        return translationY;
    }

    /** Moves the path down by that much, in the drawing's own units. */
    public void setTranslationY(float translationY) {
        this.translationY = translationY;
        changed();
    }

    /** Puts the trim window back to the one the drawing gave. */
    public void restoreTrim() {
        trimPathStart = originalTrimStart;
        trimPathEnd = originalTrimEnd;
        trim();
    }

    private void trim() {
        reset();
        if (trimPathStart <= 0f && trimPathEnd >= 1f) {
            set(source);
        } else if (trimPathEnd > trimPathStart) {
            PathMeasure measure = new PathMeasure(source, false);
            float total = 0f;
            do {
                total += measure.getLength();
            } while (measure.nextContour());
            float from = trimPathStart * total;
            float to = trimPathEnd * total;
            measure.setPath(source, false);
            float offset = 0f;
            do {
                float length = measure.getLength();
                float start = Math.max(from - offset, 0f);
                float end = Math.min(to - offset, length);
                if (end > start) measure.getSegment(start, end, this, true);
                offset += length;
            } while (measure.nextContour());
        }
        changed();
    }

    private void changed() {
        if (onChanged != null) onChanged.run();
    }

    void draw(Canvas canvas, Matrix matrix, float scale) {
        Matrix shifted = new Matrix(matrix);
        shifted.preTranslate(0f, translationY);
        transform(shifted, drawn);
        if (Color.alpha(fillColor) != 0 && fillAlpha > 0f) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            paint.setAlpha((int) (Color.alpha(fillColor) * fillAlpha));
            canvas.drawPath(drawn, paint);
        }
        if (Color.alpha(strokeColor) != 0 && strokeAlpha > 0f && strokeWidth > 0f) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth * scale);
            paint.setColor(strokeColor);
            paint.setAlpha((int) (Color.alpha(strokeColor) * strokeAlpha));
            canvas.drawPath(drawn, paint);
        }
    }

    void setStrokeCap(Paint.Cap cap) {
        paint.setStrokeCap(cap);
    }
}
