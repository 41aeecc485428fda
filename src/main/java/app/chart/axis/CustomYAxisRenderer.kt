/*
 * Computes Y axis label values and draws only two labels plus the axis line for an MPAndroidChart
 * axis. computeAxis fills mAxis.mEntries, mEntryCount and mDecimals from the visible min and max,
 * using the whole range as the step. drawYLabels reads those entries through getFormattedLabel
 * with the pixel positions passed in fs, so computeAxis must run first.
 */
package app.chart.axis

import android.graphics.Canvas
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class CustomYAxisRenderer(viewPortHandler: ViewPortHandler, yAxis: YAxis, trans: Transformer) : YAxisRenderer(viewPortHandler, yAxis, trans) {

    override fun computeAxis(min: Float, max: Float, inverted: Boolean) {
        val range = Math.abs(max - min).toDouble()
        // An empty or infinite range leaves the axis with no entries and skips the step and
        // decimals work below.
        if (range <= 0 || range.isInfinite()) {
            mAxis.mEntries = FloatArray(0)
            mAxis.mCenteredEntries = FloatArray(0)
            mAxis.mEntryCount = 0
            return
        }
        // interval for a single label
        var interval = range / 1.0

        if (mAxis.isForceLabelsEnabled) {
            interval = (range.toFloat() / 0).toDouble()
            mAxis.mEntryCount = 1
            if (mAxis.mEntries.size < 1) {
                mAxis.mEntries = FloatArray(1)
            }
            var v = min
            for (i in 0 until 1) {
                mAxis.mEntries[i] = v
                v += interval.toFloat()
            }
        } else {
            // no forced count
            var first = if (interval == 0.0) 0.0 else Math.ceil(min / interval) * interval

            // Snaps to multiples of the interval inside [min, max]. For example, min 2 and max 7
            // give interval 5, first ceil(0.4)*5 = 5 and last floor(1.4)*5 = 5, raised by nextUp
            // so the loop below still counts it: one entry at 5.
            val last = if (interval == 0.0) 0.0 else Utils.nextUp(Math.floor(max / interval) * interval)

            var linearEntryCount: Int
            if (interval != 0.0) {
                linearEntryCount = 0
                var f = first
                while (f <= last) {
                    ++linearEntryCount
                    f += interval
                }
            } else {
                linearEntryCount = 0
            }
            mAxis.mEntryCount = linearEntryCount
            // The array only grows and never shrinks, so slots past mEntryCount may hold old
            // values; readers must stop at mEntryCount.
            if (mAxis.mEntries.size < linearEntryCount) {
                mAxis.mEntries = FloatArray(linearEntryCount)
            }
            for (i in 0 until linearEntryCount) {
                // turns -0.0 into 0.0
                if (first == 0.0) {
                    first = 0.0
                }
                mAxis.mEntries[i] = first.toFloat()
                first += interval
            }
        }
        // set decimals
        if (interval < 1) {
            // Enough digits to show one step; for example, interval 0.05 gives ceil(1.30) = 2
            // decimals.
            mAxis.mDecimals = Math.ceil(-Math.log10(interval)).toInt()
        } else {
            mAxis.mDecimals = 0
        }
    }

    override fun drawYLabels(canvas: Canvas, pos: Float, fs: FloatArray, offset: Float) {
        // Draws only the first and last drawable labels. For example, 4 entries with both ends
        // enabled draw indices 0 and 3; fs holds x,y pairs, so entry k's y is fs[k*2+1].
        val from = if (!mYAxis.isDrawBottomYLabelEntryEnabled) 1 else 0
        val to = if (mYAxis.isDrawTopYLabelEntryEnabled) mYAxis.mEntryCount else mYAxis.mEntryCount - 1
        val xOffset = mYAxis.getFormattedLabel(from)
        canvas.drawText(xOffset, pos, fs[from * 2 + 1] + offset, mAxisLabelPaint)
        canvas.drawText(mYAxis.getFormattedLabel(to - 1), pos, fs[(to - 1) * 2 + 1] + offset, mAxisLabelPaint)
    }

    override fun renderAxisLine(canvas: Canvas) {
        if (mYAxis.isEnabled && mYAxis.isDrawAxisLineEnabled) {
            mAxisLinePaint.color = mYAxis.axisLineColor
            mAxisLinePaint.strokeWidth = mYAxis.axisLineWidth
            if (mYAxis.axisDependency === YAxis.AxisDependency.LEFT) {
                canvas.drawLine(
                        mViewPortHandler.contentRect.left, mViewPortHandler.contentRect.top,
                        mViewPortHandler.contentRect.left, mViewPortHandler.contentRect.bottom,
                        mAxisLinePaint)
            } else {
                // The right side line starts at canvas y 0 rather than the content top and runs
                // down to the content bottom.
                canvas.drawLine(
                        mViewPortHandler.contentRect.right, 0f,
                        mViewPortHandler.contentRect.right, mViewPortHandler.contentRect.bottom,
                        mAxisLinePaint)
            }
        }
    }
}
