/*
 * A LineChart subclass whose three constructors all delegate to the three-argument one. Its init
 * block then swaps in custom renderers for the right Y axis and the X axis.
 */
package org.ElvaNor.more.view

import android.content.Context
import android.util.AttributeSet
import app.chart.axis.CustomXAxisRenderer
import app.chart.axis.CustomYAxisRenderer
import com.github.mikephil.charting.charts.LineChart

class LineChartView : LineChart {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // Custom renderers for the right Y axis and the X axis.
        mAxisRendererRight = CustomYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer)
        // The X axis renderer maps values to pixels through the left axis transformer.
        mXAxisRenderer = CustomXAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer)
    }
}
