// Stand-in for LyricView (com.zhengken.lyricview.SongLrcView), with only the members the app calls.
package com.zhengken.lyricview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lyric lines drawn one under another around the current line, which is centred and drawn in the
 * highlight colour; text size steps are kept between a minimum and a maximum (in pixels).
 */
public class SongLrcView extends View {

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float textSizeStep;
    public float minTextSize;
    public float maxTextSize;

    private long[] lineTimes = new long[0];
    private String[] lineTexts = new String[0];
    private int currentLine = -1;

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
        textPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The lyric lines in time order, each with its start time in milliseconds. */
    public void setLrcLines(long[] times, String[] texts) {
        lineTimes = times;
        lineTexts = texts;
        currentLine = -1;
        invalidate();
    }

    /** Makes the last line that has started by this time the current one. */
    public void updateTime(long time) {
        int line = -1;
        while (line + 1 < lineTimes.length && lineTimes[line + 1] <= time) {
            line++;
        }
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = textPaint.getTextSize() * 1.8f;
        float centreY = getHeight() / 2f;
        int centre = Math.max(currentLine, 0);
        for (int i = 0; i < lineTexts.length; i++) {
            float y = centreY + (i - centre) * lineHeight;
            if (y < -lineHeight || y > getHeight() + lineHeight) continue;
            canvas.drawText(lineTexts[i], getWidth() / 2f, y, i == currentLine ? highlightPaint : textPaint);
        }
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
