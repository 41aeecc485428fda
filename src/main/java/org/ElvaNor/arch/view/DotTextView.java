/*
 * A text view that, when hasDot is set, draws a filled circle 6dp across just past the end of the
 * first text line. The circle is raised so its bottom touches the top of the vertically centred
 * text bounds. The paint's colour is switched to dotColor for the circle and restored afterwards,
 * and both setters invalidate to force a redraw.
 */
package org.ElvaNor.arch.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.view.util.AppUtilsKt;

import org.ElvaNor.arch.customSystemViews.TextViewEx;

import androidx.core.view.ViewCompat;

@SuppressLint("AppCompatCustomView")
public class DotTextView extends TextViewEx {

    public boolean hasDot = false;
    public int dotColor=0xFFFFAC17;
    public int dotSize;
    public Rect textBounds;

    public DotTextView(Context context) {
        super(context);
        init();
    }

    public DotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        textBounds = new Rect();
        dotSize = AppUtilsKt.floatDpToPx( 6);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (hasDot) {
            int originColor = getPaint().getColor();
            getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);
            getPaint().setColor(dotColor);

            boolean isRtl = ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL;

            if (isRtl) {
                // In RTL the line ends on the left, so the centre sits half a dot left of the
                // first line's left edge, measured in from the start compound padding.
                float center = getWidth() - getLayout().getLineWidth(0) - getCompoundPaddingStart()- (dotSize / 2);
                int y = (getHeight() - textBounds.height()) / 2;
                canvas.drawCircle(center, y - dotSize / 2, dotSize / 2, getPaint());
            }else{
                // Example: dotSize 12px, line width 100 and left padding 8 give centre x 8 + 100 +
                // 6 = 114, so the dot's left edge meets the end of the text. With height 40 and
                // text bounds 20 tall, y is 10 and the centre y is 4.
                float center = getLayout().getLineWidth(0) + dotSize / 2 + getCompoundPaddingLeft();
                int y = (getHeight() - textBounds.height()) / 2;
                canvas.drawCircle(center, y - dotSize / 2, dotSize / 2, getPaint());
            }
            getPaint().setColor(originColor);
        }
    }

    public void setDotColor(int dotColor){
        this.dotColor=dotColor;
        invalidate();
    }

    public void setHasDot(boolean hasDot){
        this.hasDot = hasDot;
        invalidate();
    }
}
