/*
 * Draws one underline under every laid-out line of text, from the left edge of the line's first
 * character to the right edge of its last, before the text is painted. Color and stroke width live
 * on a stroke Paint that the two setters change before invalidating the view; a color value of 0
 * skips the underlines.
 */
package org.ElvaNor.book.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import org.ElvaNor.arch.customSystemViews.TextViewEx;

import app.view.util.AppUtilsKt;

/**
 * 为每行文字绘制下划线
 */
public class UnderlineTextView extends TextViewEx {
  public Paint underlinePaint;
  /**
   * Default stroke is 1 dp converted to pixels.
   */
  public float underlineWidth = AppUtilsKt.floatDpToPx(1);
  public Rect bounds = new Rect();

  public UnderlineTextView(Context context) {
    this(context, null);
  }

  public UnderlineTextView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UnderlineTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    underlinePaint = new Paint();
    underlinePaint.setStyle(Paint.Style.STROKE);
    underlinePaint.setStrokeWidth(underlineWidth);
  }

  @Override
  public void onDraw(Canvas canvas) {
    try {
      if (this.underlinePaint.getColor() != 0 && length() > 0) {
        final int lc = getLineCount();
        final Layout layout = getLayout();
        int baseline;
        for (int i = 0; i < lc; i++) {
          baseline = getLineBounds(i, bounds);
          final int start = layout.getLineStart(i);
          final int end = layout.getLineEnd(i);
          // charWidth is the advance of the line's first character and serves as the width of the
          // last one. For example, first x 0, second x 20 and last x 180 draw from 0 to 200.
          float lineLeft = layout.getPrimaryHorizontal(start);
          float charWidth = (layout.getPrimaryHorizontal(start + 1) - lineLeft); //每个字的宽度
          float lastCharWidth = charWidth + layout.getPrimaryHorizontal(end-1);
          // The y value is baseline plus font descent minus stroke width; for example, baseline
          // 40, descent 8 and width 3 give 45.
          canvas.drawLine(lineLeft, baseline + getPaint().descent() - underlineWidth,
              lastCharWidth, baseline + getPaint().descent() - underlineWidth, underlinePaint);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // The text is painted after the underlines, so it lies on top of them, and an exception while
    // measuring is logged without stopping the text from drawing.
    super.onDraw(canvas);
  }

  public void setUnderLineColor(int pColor) {
    underlinePaint.setColor(pColor);
    invalidate();
  }

  public void setUnderlineWidth(float pStroke) {
    underlineWidth = pStroke;
    underlinePaint.setStrokeWidth(pStroke);
    invalidate();
  }
}
