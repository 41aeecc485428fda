// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.XAxisRenderer), with only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the x axis under (or over) the content: its line, its labels and its vertical grid lines.
 */
public class XAxisRenderer extends AxisRenderer {

    protected final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        mXAxis = xAxis;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        super.computeAxis(min, max, inverted);
        computeSize();
    }

    /** Measures the widest label, so the chart leaves room for the labels. */
    protected void computeSize() {
        // The label rotation angle is ignored and only the rotated sizes are set; the library also
        // fills mLabelWidth and mLabelHeight and turns the label box by that angle.
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        FSize size = Utils.calcTextSize(mAxisLabelPaint, mXAxis.getLongestLabel());
        mXAxis.mLabelRotatedWidth = Math.round(size.width);
        mXAxis.mLabelRotatedHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
        FSize.recycleInstance(size);
    }

    @Override
    public void renderAxisLabels(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        preparePaints();
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        float yOffset = Utils.convertDpToPixel(4f);
        // Any position but BOTTOM draws at the top with a fixed 4dp gap, whereas the library uses
        // the axis y offset and also handles the inside and both-sided positions.
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            drawLabels(canvas, mViewPortHandler.contentBottom() + yOffset, new MPPointF(0.5f, 0f));
        } else {
            drawLabels(canvas, mViewPortHandler.contentTop() - yOffset, new MPPointF(0.5f, 1f));
        }
    }

    /** Draws each label centred on its value, at the height pos. */
    protected void drawLabels(Canvas canvas, float pos, MPPointF anchor) {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) positions[i] = mXAxis.mEntries[i / 2];
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            float x = positions[i];
            if (mViewPortHandler.isInBoundsX(x)) {
                drawLabel(canvas, mXAxis.getValueFormatter().getFormattedValue(mXAxis.mEntries[i / 2]), x, pos, anchor, 0f);
            }
        }
    }

    /** Draws text so that the anchor point of its box (0..1 across, 0..1 down) lies at x, y. */
    protected void drawLabel(Canvas canvas, String text, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float height = fm.descent - fm.ascent;
        float width = mAxisLabelPaint.measureText(text);
        float left = x - width * anchor.x;
        float top = y - height * anchor.y;
        Paint.Align align = mAxisLabelPaint.getTextAlign();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        canvas.save();
        canvas.rotate(angleDegrees, x, y);
        canvas.drawText(text, left, top - fm.ascent, mAxisLabelPaint);
        canvas.restore();
        mAxisLabelPaint.setTextAlign(align);
    }

    @Override
    public void renderAxisLine(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        preparePaints();
        // BOTH_SIDED gets only the top line here, where the library draws both.
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        canvas.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }

    @Override
    public void renderGridLines(Canvas canvas) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        preparePaints();
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < positions.length; i += 2) positions[i] = mXAxis.mEntries[i / 2];
        mTrans.pointValuesToPixel(positions);
        for (int i = 0; i < positions.length; i += 2) {
            canvas.drawLine(positions[i], mViewPortHandler.contentTop(), positions[i], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }
}
