// Stand-in for MPAndroidChart (com.github.mikephil.charting.highlight.Highlight), with only the members the app calls.
package com.github.mikephil.charting.highlight;

/**
 * A chosen entry: its values and where it is drawn.
 */
public class Highlight {

    private final float x;
    private final float y;
    private final float drawX;
    private final float drawY;

    public Highlight(float x, float y, float drawX, float drawY) {
        this.x = x;
        this.y = y;
        this.drawX = drawX;
        this.drawY = drawY;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getDrawX() {
        return drawX;
    }

    public float getDrawY() {
        return drawY;
    }
}
