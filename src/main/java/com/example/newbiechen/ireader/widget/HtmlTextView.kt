/*
 * Custom view that draws a CharSequence through a TextLayout, with a SpanPaint sized from
 * ReadSettings and given FontHelper's typeface. onMeasure builds the layout once a positive width
 * is known and rebuilds it only when that width changes. setText, setTextSize and setLineSpacing
 * instead reflow the existing layout and request a new measure and draw. The view registers itself
 * as a SpanWatcher on Spannable text, so adding, changing or removing a LayoutSpan also triggers
 * relayout and redraw. The measured height is the bottom of the last line.
 */
package com.example.newbiechen.ireader.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.SpanWatcher
import android.text.Spannable
import android.text.Spanned
import android.util.AttributeSet
import android.view.View
import androidx.core.text.TextDirectionHeuristicsCompat
import app.common.FontHelper
import app.common.LocaleUtil
import app.text.compat.SpanPaint
import app.text.span.LayoutSpan
import app.view.util.floatDpToPx
import com.example.newbiechen.ireader.text.TextLayout
import org.ElvaNor.arch.config.ReadSettings

class HtmlTextView : View, SpanWatcher {
    private var text: CharSequence? = null
    val paint = SpanPaint(Paint.ANTI_ALIAS_FLAG).apply {
        this.textSize = ReadSettings.textSize.toFloat().floatDpToPx().toFloat()
        typeface = FontHelper.loadTypeface()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    /**
     * Returns 0 before any layout exists; otherwise the top y of the line holding offset, in
     * layout coordinates, which exclude padding.
     */
    fun getLineTopForOffset(offset: Int): Int {
        val layout = layout ?: return 0
        val line = layout.getLineForOffset(offset)
        return layout.getLineTop(line)
    }

    /**
     * Inverse lookup: the first character offset of the line at vertical position top, or 0 before
     * the first measure.
     */
    fun getLineStartForVertical(top: Int): Int {
        val layout = layout ?: return 0
        val line = layout.getLineForVertical(top)
        return layout.getLineStart(line)
    }

    fun getText(): CharSequence? = text

    /**
     * Null until a measure with non-empty text and a positive width; setText(null) clears it
     * again.
     */
    var layout: TextLayout? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        // Layout coordinates start at the content area, so padding is applied here and not inside
        // TextLayout.
        canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
        layout?.draw(canvas, 0, layout!!.lineCount - 1)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val text = text
        // Empty or null text falls back to the default View measurement and builds no layout.
        if (text == null || text.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // A zero width spec size skips building and leaves any earlier layout in place.
        if (MeasureSpec.getSize(widthMeasureSpec) > 0) {
            val layout = layout
            if (layout == null || layout.layoutWidth != MeasureSpec.getSize(widthMeasureSpec)) {
                this.layout = TextLayout(
                    text,
                    0,
                    text.length,
                    paint,
                    MeasureSpec.getSize(widthMeasureSpec),
                    Layout.Alignment.ALIGN_NORMAL,
                    if (LocaleUtil.isRtl()) androidx.core.text.TextDirectionHeuristicsCompat.FIRSTSTRONG_RTL else TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR,
                    ReadSettings.lineSpacing
                )
            }
        }

        // Height is the bottom of the last line, or 0 with no layout; the width spec size is used
        // whatever its mode.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            layout?.let { it.getLineBottomOffset(it.lineCount - 1) } ?: 0
        )
    }

    override fun onSpanAdded(text: Spannable?, what: Any?, start: Int, end: Int) {
        // Spans other than LayoutSpan are ignored by all three watcher callbacks.
        if (what is LayoutSpan) {
            requestLayout()
            invalidate()
        }
    }

    override fun onSpanChanged(
        text: Spannable?,
        what: Any?,
        ostart: Int,
        oend: Int,
        nstart: Int,
        nend: Int,
    ) {
        if (what is LayoutSpan) {
            requestLayout()
            invalidate()
        }
    }

    override fun onSpanRemoved(text: Spannable?, what: Any?, start: Int, end: Int) {
        if (what is LayoutSpan) {
            requestLayout()
            invalidate()
        }
    }

    /**
     * Writes lineSpacing into maxLineWidth, reflows the current layout if there is one, then
     * remeasures and redraws.
     */
    fun setLineSpacing(lineSpacing: Float) {
        layout?.maxLineWidth = lineSpacing
        layout?.reflow()
        requestLayout()
        invalidate()
    }

    /**
     * Moves the span watcher from the old text to the new one, so only the displayed text's
     * LayoutSpan edits trigger relayout.
     */
    fun setText(text: CharSequence?) {
        (this.text as? Spannable)?.removeSpan(this)
        this.text = text
        if (text is Spannable) {
            // Spanning the whole text with SPAN_EXCLUSIVE_EXCLUSIVE registers this view as its
            // SpanWatcher.
            text.setSpan(this, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // With no layout yet, the next measure builds one. Otherwise the existing layout is
        // reflowed in place and a remeasure and redraw are requested.
        if (layout == null || text == null) {
            layout = null
            requestLayout()
            invalidate()
        } else {
            layout!!.mText = text!!
            layout!!.reflow()
            requestLayout()
            invalidate()
        }
    }

    /**
     * A colour change needs only a redraw, not a remeasure.
     */
    fun setTextColor(color: Int) {
        paint.color = color
        invalidate()
    }

    /**
     * textSize is given in dp and converted to px; an existing layout is then reflowed before
     * remeasuring.
     */
    fun setTextSize(textSize: Int) {
        paint.textSize = textSize.toFloat().floatDpToPx().toFloat()
        layout?.reflow()
        requestLayout()
        invalidate()
    }
}
