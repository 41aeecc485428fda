package org.ElvaNor.more.view

import android.annotation.SuppressLint
import android.content.Context
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import app.view.util.floatDpToPx
import kotlinx.android.synthetic.main.layout_marker_data_usage.view.*
import org.ElvaNor.more.R

/**
 * Custom implementation of the MarkerView.
 *
 * @constructor Creates a markerView by the given parameters.
 * @param context                The context.
 * @param xAxisValueFormatter    The format of x index.
 * @param yAxisValueFormatter    The format of y index.
 * @param minDay                 The day at the start of data.
 */
@SuppressLint("ViewConstructor")
class XYMarkerView(context: Context?,
                   private val xAxisValueFormatter: ValueFormatter,
                   private val yAxisValueFormatter: ValueFormatter,
                   private val minDay: String?
) : MarkerView(context, R.layout.layout_marker_data_usage) {

    /**
     * Offset distance of the marker view to the data entry.
     */
    private val markerOffset = floatDpToPx(6F)

    override fun refreshContent(entry: Entry, highlight: Highlight) {
        if (minDay == null || minDay.isEmpty()) {
            // Without minDay the label is the formatted x above the formatted y.
            tv_content.text = "${xAxisValueFormatter.getFormattedValue(entry.x)}\n${yAxisValueFormatter.getFormattedValue(entry.y)}"
        } else {
            // With minDay set, the label is a range ending at entry.x. For example, x = 3 shows
            // "f(2)-f(3)", and x at or below 0 starts from minDay instead.
            val timeInterval = if (entry.x > 0) {
                "${xAxisValueFormatter.getFormattedValue(entry.x - 1)}-${xAxisValueFormatter.getFormattedValue(entry.x)}"
            } else {
                "$minDay-${xAxisValueFormatter.getFormattedValue(entry.x)}"
            }
            tv_content.text = "${timeInterval}\n${yAxisValueFormatter.getFormattedValue(entry.y)}"
        }
        // Called after the text is set so the marker is measured and laid out with the new
        // content.
        super.refreshContent(entry, highlight)
    }

    /**
     * Centres the marker over the entry with its bottom markerOffset above it. For example, a
     * 100×40 view with an 18 px offset gives (-50, -58).
     */
    override fun getOffset() = MPPointF(-(width / 2).toFloat(), (-height - markerOffset).toFloat())
}
