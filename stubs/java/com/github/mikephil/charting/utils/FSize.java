// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.FSize), with only the members the app calls.
package com.github.mikephil.charting.utils;

public final class FSize {

    public float width;
    public float height;

    private FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) {
        return new FSize(width, height);
    }

    /** Hands the instance back; this stand-in keeps no pool, so nothing is to be done. */
    public static void recycleInstance(FSize instance) {
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
