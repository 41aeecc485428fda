// Stand-in for MPAndroidChart (com.github.mikephil.charting.renderer.AxisRenderer), with only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Works out which values of an axis get labels, and draws the axis.
 */
public abstract class AxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final AxisBase mAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint();
    protected final Paint mGridPaint = new Paint();

    protected AxisRenderer(ViewPortHandler viewPortHandler, AxisBase axis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mAxis = axis;
        mTrans = trans;
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Puts labels at round steps between min and max: about the axis's label count of them, or
     * exactly that many, evenly spread, when the count is forced.
     */
    public void computeAxis(float min, float max, boolean inverted) {
        // The inverted flag is ignored and min and max are used as given; the library first
        // narrows them to the visible range when the chart is zoomed, using inverted to order
        // them.
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        double interval;
        if (mAxis.isForceLabelsEnabled()) {
            interval = range / (labelCount - 1);
            mAxis.mEntryCount = labelCount;
            mAxis.mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) mAxis.mEntries[i] = (float) (min + i * interval);
        } else {
            // The library also applies the axis granularity and can centre labels between steps;
            // neither happens here, and the step is always rounded up, so raw 2.3 gives a step of
            // 3.
            double raw = range / labelCount;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            interval = Math.ceil(raw / magnitude) * magnitude;
            double first = Math.ceil(min / interval) * interval;
            double last = Utils.nextUp(Math.floor(max / interval) * interval);
            int count = 0;
            for (double f = first; f <= last; f += interval) count++;
            mAxis.mEntryCount = count;
            mAxis.mEntries = new float[count];
            for (int i = 0; i < count; i++) mAxis.mEntries[i] = (float) (first + i * interval);
        }
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    protected void preparePaints() {
        mAxisLabelPaint.setColor(mAxis.getTextColor());
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLinePaint.setColor(mAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mAxis.getAxisLineWidth());
        mGridPaint.setColor(mAxis.getGridColor());
    }

    public abstract void renderAxisLabels(Canvas canvas);

    public abstract void renderAxisLine(Canvas canvas);

    public abstract void renderGridLines(Canvas canvas);
}
