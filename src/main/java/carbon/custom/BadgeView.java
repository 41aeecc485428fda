/*
 * Draws a numeric badge: a filled and optionally outlined circle for one digit, or a rounded
 * rectangle for larger numbers, with the number centred inside. onMeasure sizes the view from the
 * radius, the stroke width and the measured text. onDraw paints the shape and the text with the
 * single shared textPaint, resetting its style, colour and size before each part. Negative
 * numbers, and zero unless showZero is set, give a zero size and draw nothing. Setters that change
 * the size request a layout as well as a redraw.
 */
package carbon.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.view.util.ViewInitializer;

import carbon.R;

/**
 * 数字角标
 */
public class BadgeView extends View {

    /**
     * Shared by every instance. It runs in the constructor before the XML attributes are read, so
     * attributes override what it sets.
     */
    public static ViewInitializer initializer;

    public static void setsInitializer(ViewInitializer viewInitializer) {
        initializer = viewInitializer;
    }

    public TextPaint textPaint;

    public RectF rect = new RectF();

    public int number;
    public int solidColor;
    public int strokeColor;//描边颜色
    public float radius;
    public float strokeWidth;
    public float textSize;
    public int textColor;

    public boolean showZero;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One density-independent pixel, rounded to whole pixels. For example, density 2.75 gives
        // (int) 3.25 = 3.
        strokeWidth = (int) (android.content.res.Resources.getSystem().getDisplayMetrics().density * 1f + 0.5f);
        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        if (initializer != null)
            initializer.initialize(getContext(), this);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BadgeView, defStyleAttr, 0);
        // Colours are read only when present, so an unset colour keeps its current value. That
        // value is 0, which equals Color.TRANSPARENT, so onDraw skips the layer.
        if (a.hasValue(R.styleable.BadgeView_bv_solid_color)) {
            solidColor = a.getColor(R.styleable.BadgeView_bv_solid_color, Color.RED);
        }
        if (a.hasValue(R.styleable.BadgeView_bv_stroke_color)) {
            strokeColor = a.getColor(R.styleable.BadgeView_bv_stroke_color, Color.TRANSPARENT);
        }
        // These fall back to the current field values, keeping anything the initializer set.
        radius = a.getDimension(R.styleable.BadgeView_bv_radius, radius);
        textSize = a.getDimension(R.styleable.BadgeView_bv_text_size, textSize);
        textColor = a.getColor(R.styleable.BadgeView_bv_text_color, textColor);
        showZero = a.getBoolean(R.styleable.BadgeView_bv_show_zero, showZero);
        textPaint.setTextSize(textSize);
        a.recycle();
    }

    public String getNumberStr() {
        if (number < 0 || (number == 0 && !showZero))
            return "";
        Context context = getContext();
        // Formats with the configuration's primary locale. Before API 24 only the single locale
        // field exists.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return String.format(context.getResources().getConfiguration().locale, "%d", number);
        } else {
            return String.format(context.getResources().getConfiguration().getLocales().get(0), "%d", number);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (number <= 0 && !(number == 0 && showZero)) {
            return;
        }

        String text = getNumberStr();

        if (solidColor != Color.TRANSPARENT) {
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(solidColor);
            textPaint.setTextSize(textSize);
            // Ten and above fill the whole view, which onMeasure widened, with a rounded
            // rectangle. Single digits draw a circle of the given radius at the centre.
            if (number >= 10) {
                rect.set(0, 0, getWidth(), getHeight());
                canvas.drawRoundRect(rect, radius, radius, textPaint);
            } else {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, textPaint);
            }
        }

        if (strokeColor != Color.TRANSPARENT) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(strokeWidth);
            textPaint.setColor(strokeColor);
            if (number >= 10) {
                rect.set(0, 0, getWidth(), getHeight());
                // The outline rectangle is inset by strokeWidth so the stroke stays inside the
                // view bounds. The circle outline is not inset.
                rect.inset(strokeWidth, strokeWidth);
                canvas.drawRoundRect(rect, radius, radius, textPaint);
            } else {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, textPaint);
            }
        }

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Centres the text vertically with baseline = height/2 - (top + bottom)/2. For example,
        // height 40, top -30 and bottom 8 give 20 + 15 - 4 = 31.
        int baseLineY = (int) (getHeight() / 2 - top / 2 - bottom / 2);
        canvas.drawText(text, getWidth() / 2, baseLineY, textPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size comes only from the badge content.
        if (number < 0 || (number == 0 && !showZero)) {
            setMeasuredDimension(0, 0);
        } else if (number < 10) {
            // One digit gives a square of side 2*radius + strokeWidth. For example, radius 10 and
            // stroke 3 give 23 by 23.
            setMeasuredDimension((int) (radius * 2 + strokeWidth),
                    (int) (radius * 2 + strokeWidth));
        } else {
            String text = getNumberStr();
            // Larger numbers are widened by the text. Radius 10, stroke 3 and 20px of text give 33
            // by 23.
            float textWidth = textPaint.measureText(text);
            setMeasuredDimension((int) (radius + textWidth + strokeWidth),
                    (int) (radius * 2 + strokeWidth));
        }
    }

    public void setNumber(int number) {
        this.number = number;
        // A layout is requested because going between one and two digits, or hiding at zero,
        // changes the measured size.
        requestLayout();
        invalidate();
    }

    public void setSolidColor(int solidColor) {
        this.solidColor = solidColor;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        // The typeface changes the text width, which onMeasure uses for numbers of ten and above.
        textPaint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }
}
