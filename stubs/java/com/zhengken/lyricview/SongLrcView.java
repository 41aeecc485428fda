// Stand-in for LyricView (com.zhengken.lyricview.SongLrcView), with only the members the app calls.
package com.zhengken.lyricview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lyric text settings: the paint of the lines, the colour of the current line, and text size
 * steps kept between a minimum and a maximum (in pixels). The app gives this view no lyrics, so
 * it draws none.
 */
public class SongLrcView extends View {

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float textSizeStep;
    public float minTextSize;
    public float maxTextSize;

    public SongLrcView(Context context) {
        this(context, null);
    }

    public SongLrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SongLrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        textSizeStep = 2 * sp;
        minTextSize = 12 * sp;
        maxTextSize = 26 * sp;
        textPaint.setTextSize(16 * sp);
        highlightPaint.setTextSize(16 * sp);
    }

    public void setHighLightTextColor(int color) {
        highlightPaint.setColor(color);
        invalidate();
    }

    /** One step smaller, not below the minimum; currentLine stays the line in view. */
    public void decreaseTextSize(int currentLine) {
        setTextSize(Math.max(minTextSize, textPaint.getTextSize() - textSizeStep), currentLine);
    }

    /** One step larger, not above the maximum; currentLine stays the line in view. */
    public void increaseTextSize(int currentLine) {
        setTextSize(Math.min(maxTextSize, textPaint.getTextSize() + textSizeStep), currentLine);
    }

    private void setTextSize(float size, int currentLine) {
        textPaint.setTextSize(size);
        highlightPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }
}
