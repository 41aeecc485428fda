// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.MarkerView), with only the members the app calls.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A view from a layout, drawn over the chart at the chosen entry and kept inside the chart.
 */
public class MarkerView extends RelativeLayout {

    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View content = LayoutInflater.from(context).inflate(layoutResource, this);
        content.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public LineChart getChartView() {
        return chartView;
    }

    public void setChartView(LineChart chart) {
        chartView = chart;
    }

    /** Shift of the marker from the entry's point; by default none. */
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    /** Called with the chosen entry before the marker is drawn; measures and lays it out. */
    public void refreshContent(Entry entry, Highlight highlight) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Draws the marker at (x, y) moved by its offset, pushed back inside the chart. */
    public void draw(Canvas canvas, float x, float y) {
        MPPointF offset = getOffset();
        float dx = offset.x;
        float dy = offset.y;
        if (chartView != null) {
            if (x + dx < 0) dx = -x;
            else if (x + dx + getWidth() > chartView.getWidth()) dx = chartView.getWidth() - x - getWidth();
            if (y + dy < 0) dy = -y;
            else if (y + dy + getHeight() > chartView.getHeight()) dy = chartView.getHeight() - y - getHeight();
        }
        int count = canvas.save();
        canvas.translate(x + dx, y + dy);
        draw(canvas);
        canvas.restoreToCount(count);
    }
}
