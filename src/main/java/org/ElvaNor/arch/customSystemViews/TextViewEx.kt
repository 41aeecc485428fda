/*
 * A TextView that applies locale-dependent setup when it is built: a default line spacing
 * multiplier, RTL direction and a custom typeface. Text passed to setText(text, type) first goes
 * through processText, which translates plain text. onMeasure looks at the last visible line. It
 * either trims the spacing below that line's glyphs from the measured height or, when the view is
 * taller than the text, stores that gap in verticalOffset. onDraw then uses verticalOffset to push
 * the text down while keeping the left and right compound drawables where they were.
 */
package org.ElvaNor.arch.customSystemViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.common.FontHelper
import app.common.LocaleUtil
import app.common.UiUtils
import app.view.TextHelper
import kotlin.math.min

open class TextViewEx @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Bounds of the last visible line, at index min(maxLines, lineCount) - 1; filled again on
     * every onMeasure and reused so no Rect is allocated per pass.
     */
    private var maxLineBounds: Rect
    /**
     * Bounds of the last laid-out line, which lies below the visible ones when maxLines cuts the
     * text short.
     */
    private var lastLineBounds: Rect
    /**
     * Pixels that onDraw moves the text down; onMeasure resets it to 0 and sets it only in its
     * second branch.
     */
    private var verticalOffset = 0f
    /**
     * Stays true unless the attributes explicitly give lineSpacingMultiplier, in which case that
     * value is kept.
     */
    private var useDefaultSpacing = true

    init {
        // Runs before the spacing, direction and typeface steps below, so those steps override
        // anything it sets for the same properties.
        TextHelper.applyTextAttributes(this, attrs, defStyleAttr)

        var defaultLineSpacing: Float

        run {
            useDefaultSpacing = true
            // A one-element attribute array, so index 0 below is lineSpacingMultiplier.
            val t = context.obtainStyledAttributes(
                attrs,
                intArrayOf(
                    android.R.attr.lineSpacingMultiplier
                ))
            if (t.hasValue(0)) {
                useDefaultSpacing = false
            }
            // The TypedArray must be recycled once read.
            t.recycle()
        }

        if (useDefaultSpacing) {
            // Only the multiplier changes and lineSpacingExtra keeps its current value; with a 20
            // px line height, 1.30 gives 26 px lines and 1.26 gives 25.2 px.
            defaultLineSpacing = if (LocaleUtil.useLargeLineSpacing()) {
                1.30f
            } else {
                1.26f
            }
            setLineSpacing(lineSpacingExtra, defaultLineSpacing)
        }

        maxLineBounds = Rect()
        lastLineBounds = Rect()
        // textDirection exists only from API 17, hence the version check.
        if (LocaleUtil.useRtlTextDirection() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textDirection = View.TEXT_DIRECTION_RTL
        }
        if (LocaleUtil.useCustomFont()) {
            typeface = FontHelper.loadTypeface()
        }
    }

    /**
     * Subclasses override this hook, which setText calls; null and Spanned input come back
     * unchanged and everything else goes through UiUtils.translateText.
     */
    protected open fun processText(text: CharSequence?): CharSequence? {
        return if (text == null || text is Spanned) {
            text // Spanned text is left as is
        } else {
            UiUtils.translateText(text)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // compoundDrawables is ordered left, top, right, bottom, so indices 0 and 2 are the side
        // drawables. They are moved up by the offset before the canvas is moved down, so they end
        // up in place while the text and the top and bottom drawables shift.
        if (verticalOffset > 0) {
            val d = compoundDrawables
            if (d.isNotEmpty()) {
                var i = 0
                val length = d.size
                while (i < length) {
                    if (i == 0 || i == 2) {
                        d[i]?.apply {
                            val b = bounds
                            // The same truncated int is used here and when restoring, so the
                            // bounds return exactly; an offset of 3.7 moves them 3 px while the
                            // canvas moves 3.7 px.
                            b.offset(0, -verticalOffset.toInt())
                            bounds = b
                        }
                    }
                    i++
                }
            }

            canvas.translate(0f, verticalOffset)
        }
        super.onDraw(canvas)
        // Restores the side drawables after drawing; without this their bounds would drift up by
        // the offset on every frame.
        if (verticalOffset > 0) {
            compoundDrawables.forEachIndexed { i, dr ->
                if (i == 0 || i == 2) {
                    dr?.apply {
                        val b = bounds
                        b.offset(0, verticalOffset.toInt())
                        bounds = b
                    }
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base class must measure first so that layout, lineCount and the measured size exist.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val measuredWidth = measuredWidth
        var measuredHeight = measuredHeight
        var textPaddingBottom = 0
        verticalOffset = 0f
        val lineCount = lineCount

        if (lineCount > 0) {
            val lastLineIndex = lineCount - 1
            // Example: 5 lines with maxLines 3 give maxLineIndex 2 and lastLineIndex 4; when
            // maxLines is larger than lineCount both point at the last line.
            val maxLineIndex = min(maxLines, lineCount) - 1

            if (maxLineIndex >= 0) {
                val layout = layout
                // getLineBounds returns the baseline y of the line, so descent here holds a
                // baseline rather than a font descent.
                val descent = getLineBounds(maxLineIndex, maxLineBounds)
                getLineBounds(lastLineIndex, lastLineBounds)

                val viewHeight = measuredHeight - compoundPaddingTop - compoundPaddingBottom
                // Height of the visible lines only: a layout 100 px high whose last line ends at
                // 100, with the visible one ending at 60, gives 60.
                val totalHeight = layout.height - (lastLineBounds.bottom - maxLineBounds.bottom)

                // Trim the space below the font descent of the last visible line
                if (viewHeight == totalHeight) {
                    val baseLine = descent + layout.paint.fontMetricsInt.descent
                    textPaddingBottom = maxLineBounds.bottom - baseLine
                } else if (measuredHeight - compoundPaddingTop - compoundPaddingBottom > layout.height) {
                    verticalOffset =
                        maxLineBounds.bottom - (descent + layout.paint.fontMetricsInt.descent).toFloat()
                    if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                        verticalOffset /= 2f
                    }
                }
            }
        }

        // Only the height shrinks; for a visible line ending at 60 with baseline 50 and font
        // descent 6, the first branch trims 4 px.
        setMeasuredDimension(measuredWidth, measuredHeight - textPaddingBottom)
    }

    override fun scrollTo(x: Int, y: Int) {
        // While the shared LinkMovementMethod instance is the movement method, every scroll
        // request is dropped, so the text never scrolls.
        if (movementMethod != LinkMovementMethod.getInstance()) {
            super.scrollTo(x, y)
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        super.setText(processText(text), type)
    }
}
