// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.Transformer), with only the members the app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;

/**
 * Maps values (x, y) to pixels in the content rectangle, y growing upwards.
 */
public class Transformer {

    private final ViewPortHandler viewPortHandler;
    private final Matrix matrix = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    public void prepareMatrix(float xMin, float xRange, float yMin, float yRange) {
        float scaleX = viewPortHandler.getContentRect().width() / (xRange == 0f ? 1f : xRange);
        float scaleY = viewPortHandler.getContentRect().height() / (yRange == 0f ? 1f : yRange);
        matrix.reset();
        matrix.postTranslate(-xMin, -yMin);
        matrix.postScale(scaleX, -scaleY);
        matrix.postTranslate(viewPortHandler.contentLeft(), viewPortHandler.contentBottom());
    }

    /** Turns pairs of values (x0, y0, x1, y1, ...) into pixel positions, in place. */
    public void pointValuesToPixel(float[] points) {
        matrix.mapPoints(points);
    }
}
