/*
 * Measures and draws the X axis labels of an MPAndroidChart chart without rotating them.
 * computeSize stores the longest label's width and a padded height on the axis for the chart's
 * layout. drawLabels maps each entry value to pixels through the transformer, draws only labels
 * inside the viewport, and nudges the first one right.
 */
package app.chart.axis

import android.graphics.Canvas
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.FSize
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class CustomXAxisRenderer(viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    override fun computeSize() {
        val longest = mXAxis.longestLabel
        mAxisLabelPaint.typeface = null
        mAxisLabelPaint.textSize = mXAxis.textSize
        val labelSize = Utils.calcTextSize(mAxisLabelPaint, longest)
        val labelWidth = labelSize.width
        val labelHeight = Utils.calcTextHeight(mAxisLabelPaint, "").toFloat() + app.view.util.j.m(10f)
        // A 0 degree rotation leaves the box unchanged; both FSize objects come from the library
        // pool and are returned below once rounded.
        val wh = Utils.getSizeOfRotatedRectangleByDegrees(labelWidth, labelHeight, 0f)
        mXAxis.mLabelRotatedWidth = Math.round(wh.width)
        mXAxis.mLabelRotatedHeight = Math.round(wh.height)
        FSize.recycleInstance(wh)
        FSize.recycleInstance(labelSize)
    }

    override fun drawLabels(canvas: Canvas, pos: Float, anchor: MPPointF) {
        val labelCount = mXAxis.mEntryCount
        // Interleaved x,y pairs: entries fill the even slots (3 entries give size 6, slots 0, 2,
        // 4); odd y slots stay 0 and only the converted x is used.
        val position = FloatArray(labelCount * 2)
        var i = 0
        while (i < position.size) {
            position[i] = mXAxis.mEntries[i / 2]
            i += 2
        }
        mTrans.pointValuesToPixel(position)
        i = 0
        while (i < position.size) {
            val x = position[i]
            if (mViewPortHandler.isInBoundsX(x)) {
                val label = mXAxis.valueFormatter.getFormattedValue(mXAxis.mEntries[i / 2])
                // shift the first label slightly to the right
                val offX = if (i == 0) app.view.util.j.m(2f).toFloat() else 0f
                drawLabel(canvas, label, x + offX, pos, anchor, 0f)
            }
            i += 2
        }
    }
}
