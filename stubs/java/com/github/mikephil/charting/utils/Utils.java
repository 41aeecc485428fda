// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.Utils), with only the members the app calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;

public final class Utils {

    private static final Rect BOUNDS = new Rect();

    private Utils() {
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Width and height of the text drawn with this paint. */
    public static FSize calcTextSize(Paint paint, String text) {
        paint.getTextBounds(text, 0, text.length(), BOUNDS);
        return FSize.getInstance(paint.measureText(text), BOUNDS.height());
    }

    /** Height of one line of text drawn with this paint. */
    public static int calcTextHeight(Paint paint, String text) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    /** Size of the box around a width x height rectangle turned by this many degrees. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double radians = Math.toRadians(degrees);
        float w = (float) (Math.abs(width * Math.cos(radians)) + Math.abs(height * Math.sin(radians)));
        float h = (float) (Math.abs(width * Math.sin(radians)) + Math.abs(height * Math.cos(radians)));
        return FSize.getInstance(w, h);
    }

    public static double nextUp(double d) {
        return d == Double.POSITIVE_INFINITY ? d : Math.nextUp(d);
    }
}
