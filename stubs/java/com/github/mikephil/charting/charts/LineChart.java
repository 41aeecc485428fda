// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart), with only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws line data sets against an x axis and a left and a right y axis: the axes' renderers draw
 * lines, labels and grids around the content, each set is drawn as a straight or smoothed line
 * with dots and an optional fill, and a tap chooses the nearest entry, which the marker then
 * shows. The chart does not zoom or pan, so the drag and scale switches only record the choice.
 */
public class LineChart extends View {

    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected XAxisRenderer mXAxisRenderer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;
    private MarkerView marker;
    private Highlight highlight;
    private Entry highlightEntry;
    private float maxHighlightDistance = 500f;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean dragDecelerationEnabled = true;
    private boolean drawGridBackground;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * This chart's onDraw never draws the description or the legend, so their settings change
     * nothing on screen, while MPAndroidChart draws both when they are enabled.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightEntry = null;
        invalidate();
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** Farthest a tap may be from an entry (in dp) to choose it. */
    public float getMaxHighlightDistance() {
        // This returns the value as it was set, in dp, while MPAndroidChart converts the value to
        // pixels when it is set and returns pixels.
        return maxHighlightDistance;
    }

    public void setMaxHighlightDistance(float distance) {
        maxHighlightDistance = distance;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return dragDecelerationEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        dragDecelerationEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    private YAxis axisOf(LineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    private Transformer transformerOf(LineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** Ranges from the data (ends set by hand win), then the room around the content. */
    private void prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] yMin = {Float.MAX_VALUE, Float.MAX_VALUE};
        float[] yMax = {-Float.MAX_VALUE, -Float.MAX_VALUE};
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                int axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? 0 : 1;
                for (Entry e : set.getEntries()) {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin[axis] = Math.min(yMin[axis], e.getY());
                    yMax[axis] = Math.max(yMax[axis], e.getY());
                }
            }
        }
        mXAxis.calculate(xMin == Float.MAX_VALUE ? 0f : xMin, xMax == -Float.MAX_VALUE ? 1f : xMax);
        mAxisLeft.calculate(yMin[0] == Float.MAX_VALUE ? 0f : yMin[0], yMax[0] == -Float.MAX_VALUE ? 1f : yMax[0]);
        mAxisRight.calculate(yMin[1] == Float.MAX_VALUE ? mAxisLeft.mAxisMinimum : yMin[1],
                yMax[1] == -Float.MAX_VALUE ? mAxisLeft.mAxisMaximum : yMax[1]);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum, false);
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum, false);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum, false);

        float pad = Utils.convertDpToPixel(10f);
        float left = pad + (mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? mAxisRendererLeft.getRequiredWidth() : 0f);
        float right = pad + (mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART ? mAxisRendererRight.getRequiredWidth() : 0f);
        float labels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled() ? mXAxis.mLabelRotatedHeight + Utils.convertDpToPixel(4f) : 0f;
        float top = pad + (mXAxis.getPosition() == XAxis.XAxisPosition.TOP ? labels : 0f);
        float bottom = pad + (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? labels : 0f);
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), left, top, right, bottom);
        float xRange = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        mLeftAxisTransformer.prepareMatrix(mXAxis.mAxisMinimum, xRange, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrix(mXAxis.mAxisMinimum, xRange, mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0 || getHeight() == 0) return;
        prepare();
        if (drawGridBackground) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mViewPortHandler.getContentRect(), linePaint);
        }
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        // With no data, this chart still draws the grid, axis lines and labels over default
        // ranges, while MPAndroidChart shows its no-data text instead.
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) drawDataSet(canvas, set);
        }
        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawHighlight(canvas);
    }

    private float[] pixels(LineDataSet set) {
        float[] points = new float[set.getEntries().size() * 2];
        for (int i = 0; i < set.getEntries().size(); i++) {
            points[i * 2] = set.getEntries().get(i).getX();
            points[i * 2 + 1] = set.getEntries().get(i).getY();
        }
        transformerOf(set).pointValuesToPixel(points);
        return points;
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        float[] p = pixels(set);
        int n = p.length / 2;
        if (n == 0) return;
        path.reset();
        path.moveTo(p[0], p[1]);
        for (int i = 1; i < n; i++) {
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float intensity = set.getCubicIntensity();
                int prev = Math.max(i - 2, 0);
                int next = Math.min(i + 1, n - 1);
                float c1x = p[(i - 1) * 2] + (p[i * 2] - p[prev * 2]) * intensity;
                float c1y = p[(i - 1) * 2 + 1] + (p[i * 2 + 1] - p[prev * 2 + 1]) * intensity;
                float c2x = p[i * 2] - (p[next * 2] - p[(i - 1) * 2]) * intensity;
                float c2y = p[i * 2 + 1] - (p[next * 2 + 1] - p[(i - 1) * 2 + 1]) * intensity;
                path.cubicTo(c1x, c1y, c2x, c2y, p[i * 2], p[i * 2 + 1]);
            } else {
                path.lineTo(p[i * 2], p[i * 2 + 1]);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            // The fill always reaches the bottom of the content, while MPAndroidChart fills down
            // to the level its fill formatter gives, such as zero.
            float bottom = mViewPortHandler.contentBottom();
            fill.lineTo(p[(n - 1) * 2], bottom);
            fill.lineTo(p[0], bottom);
            fill.close();
            int count = canvas.save();
            canvas.clipPath(fill);
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) bottom);
                // This applies the set's fill alpha to the drawable as well, while MPAndroidChart
                // draws a fill drawable at the drawable's own alpha.
                drawable.setAlpha(set.getFillAlpha());
                drawable.draw(canvas);
            } else {
                // Without a drawable, the fill takes the line colour, while MPAndroidChart uses
                // the set's separate fill colour.
                canvas.drawColor((set.getFillAlpha() << 24) | (set.getColor() & 0xFFFFFF));
            }
            canvas.restoreToCount(count);
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);
        if (set.isDrawCirclesEnabled()) {
            float radius = Utils.convertDpToPixel(set.getCircleRadius());
            for (int i = 0; i < n; i++) {
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(set.getCircleColor());
                canvas.drawCircle(p[i * 2], p[i * 2 + 1], radius, linePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    linePaint.setColor(Color.WHITE);
                    canvas.drawCircle(p[i * 2], p[i * 2 + 1], radius / 2f, linePaint);
                }
            }
        }
        if (set.isDrawValuesEnabled()) {
            valuePaint.setColor(set.getColor());
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntries().get(i);
                // Values are formatted with the axis formatter and drawn for any number of
                // entries, while MPAndroidChart uses the data set's formatter and stops drawing
                // values above its maximum visible count, 100 by default.
                canvas.drawText(axisOf(set).getValueFormatter().getFormattedValue(e.getY()),
                        p[i * 2], p[i * 2 + 1] - Utils.convertDpToPixel(5f), valuePaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlight == null || data == null) return;
        // The highlight lines take their colour and horizontal-line switch from the first set,
        // whichever set was tapped, while MPAndroidChart uses the set the highlighted entry
        // belongs to.
        LineDataSet set = data.getDataSets().isEmpty() ? null : data.getDataSets().get(0);
        if (set != null) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
            linePaint.setColor(set.getHighLightColor());
            canvas.drawLine(highlight.getDrawX(), mViewPortHandler.contentTop(), highlight.getDrawX(), mViewPortHandler.contentBottom(), linePaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(mViewPortHandler.contentLeft(), highlight.getDrawY(), mViewPortHandler.contentRight(), highlight.getDrawY(), linePaint);
            }
        }
        if (marker != null) {
            marker.refreshContent(highlightEntry, highlight);
            marker.draw(canvas, highlight.getDrawX(), highlight.getDrawY());
        }
    }

    /** A tap chooses the nearest entry within the highlight distance, or clears the choice. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return false;
        prepare();
        float best = Utils.convertDpToPixel(maxHighlightDistance);
        // Tapping the chosen entry again chooses it again, while MPAndroidChart clears a highlight
        // when the same entry is tapped twice.
        highlight = null;
        highlightEntry = null;
        for (LineDataSet set : data.getDataSets()) {
            float[] p = pixels(set);
            for (int i = 0; i < p.length / 2; i++) {
                float distance = (float) Math.hypot(p[i * 2] - event.getX(), p[i * 2 + 1] - event.getY());
                if (distance <= best) {
                    best = distance;
                    Entry e = set.getEntries().get(i);
                    highlight = new Highlight(e.getX(), e.getY(), p[i * 2], p[i * 2 + 1]);
                    highlightEntry = e;
                }
            }
        }
        invalidate();
        return true;
    }
}
