/*
 * Draws a thumbnail image that crops to fill, measures its height from its width, and paints a
 * text label on a dark rounded badge over the image. Setting the label or the ratio asks for a new
 * layout pass. Measuring falls back to ImageView's rules when the width is unconstrained or the
 * ratio is not positive. Drawing skips the badge when the label is empty. The static initializer
 * is applied once, at the end of the constructor, to each view built while it is set.
 */
package carbon.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import carbon.widget.ImageView;

import app.view.util.ViewInitializer;

/**
 * A thumbnail whose height follows its width by a ratio (width / height, 16:9 unless set), with
 * the video's duration drawn in its bottom end corner.
 */
public class ThumbnailView extends ImageView {

    /**
     * Shared by all thumbnails and run before the view is used (BaseApp sets the typeface).
     */
    public static ViewInitializer initializer;

    /**
     * Only views constructed after this call see the new initializer, because the constructor is
     * its only caller.
     */
    public static void setInitializer(ViewInitializer viewInitializer) {
        initializer = viewInitializer;
    }

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float ratio = 16f / 9f;
    private String duration;

    public ThumbnailView(Context context) {
        this(context, null);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * density);
        // Black with alpha 0xCC, so the image shows faintly through the badge.
        backgroundPaint.setColor(0xCC000000);
        // Runs after the defaults above, so an initializer can replace the scale type, text colour
        // or text size.
        if (initializer != null)
            initializer.initialize(getContext(), this);
    }

    /**
     * The label is drawn with this paint on every onDraw, so changes made through it show on the
     * next redraw.
     */
    public TextPaint getPaint() {
        return paint;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
        requestLayout();
        invalidate();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A ratio of zero or less would divide by zero or give a negative height, so such ratios
        // use ImageView's own measuring.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The height spec is ignored. For example, width 100 and ratio 16/9 give 56.25, which
        // rounds up to 57.
        setMeasuredDimension(width, (int) Math.ceil(width / ratio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(duration)) return;
        float density = getResources().getDisplayMetrics().density;
        float pad = 4 * density;
        float textWidth = paint.measureText(duration);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // In LTR the badge ends pad from the right edge. In RTL its right edge is textWidth +
        // 3·pad, so its left edge lands at pad.
        float right = rtl ? textWidth + 3 * pad : getWidth() - pad;
        rect.set(right - textWidth - 2 * pad, getHeight() - pad - textHeight - pad, right, getHeight() - pad);
        canvas.drawRoundRect(rect, 2 * density, 2 * density, backgroundPaint);
        // The baseline sits pad/2 plus the descent above the badge bottom, so the text's lowest
        // pixels stay inside the rectangle.
        canvas.drawText(duration, rect.left + pad, rect.bottom - pad / 2 - fm.descent, paint);
    }
}
