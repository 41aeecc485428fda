/*
 * Draws and measures text runs through one call shape across Android versions. Canvas.drawTextRun
 * is used from API 23 and Paint.getTextRunAdvances for char arrays from API 29. Below those
 * levels, right-to-left runs copy the caller's paint into the shared tempPaint, set its mBidiFlags
 * field by reflection, and then use drawText or getTextWidths. Each such call overwrites
 * tempPaint, so the settings from one call are replaced by the next. The TextRunCompat object
 * wraps the extension functions as plain methods.
 */
package app.text.compat

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.text.Spannable
import com.blankj.utilcode.util.ReflectUtils

/*
 * Shared temporary paint for cloning.
 */
@JvmField
val tempPaint = SpanPaint()

/**
 * Below API 23 the context range is not passed on; only start to end is drawn at x, y.
 */
fun Canvas.drawTextRunCompat(
    text: CharSequence,
    start: Int,
    end: Int,
    contextStart: Int,
    contextEnd: Int,
    x: Float,
    y: Float,
    isRtl: Boolean,
    paint: Paint
) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint)
    } else {
        if (isRtl) {
            val tempPaint = tempPaint
            // Copying into tempPaint keeps the caller's paint unchanged while the flag is set.
            tempPaint.set(paint)
            // 5 forces right-to-left bidi
            ReflectUtils.reflect(tempPaint).field("mBidiFlags", 5)

            drawText(text, start, end, x, y, tempPaint)
        } else {
            drawText(text, start, end, x, y, paint)
        }
    }
}

/**
 * Measures every character of the whole context with getTextWidths, then copies only the run's
 * slice into advances at advancesIndex. With contextStart 2, contextEnd 10, start 4 and end 7,
 * widths has 8 entries, and entries 2 to 4 are copied and summed. start and end must lie inside
 * the context, or the copy and the loop go out of bounds.
 */
fun Paint.getRunAdvancesUniform(
    text: CharSequence,
    start: Int,
    end: Int,
    contextStart: Int,
    contextEnd: Int,
    advances: FloatArray?,
    advancesIndex: Int
): Float {
    val widths: FloatArray = FloatArray(contextEnd - contextStart)
    getTextWidths(text, contextStart, contextEnd, widths)

    advances?.let { System.arraycopy(widths, start - contextStart, it, advancesIndex, end - start) }

    // The total covers only the run, with or without an advances array.
    var sum = 0f
    for (i in start - contextStart until end - contextStart) sum += widths[i]
    return sum
}

/**
 * Calculate the character advances in the run.
 */
fun Paint.getTextRunAdvancesCompat(
    text: CharSequence,
    start: Int,
    end: Int,
    contextStart: Int,
    contextEnd: Int,
    isRtl: Boolean,
    advances: FloatArray?,
    advancesIndex: Int
): Float {
    // If setting the field or measuring with tempPaint throws, the run is measured again with this
    // paint's own settings.
    return if (isRtl) {
        try {
            val tempPaint = tempPaint
            tempPaint.set(this)
            // 5 forces right-to-left bidi
            ReflectUtils.reflect(tempPaint).field("mBidiFlags", 5)
            tempPaint.getRunAdvancesUniform(text, start, end, contextStart, contextEnd, advances, advancesIndex)
        } catch (e: Exception) {
            getRunAdvancesUniform(text, start, end, contextStart, contextEnd, advances, advancesIndex)
        }
    } else {
        getRunAdvancesUniform(text, start, end, contextStart, contextEnd, advances, advancesIndex)
    }
}

/**
 * Calculate the character advances in the run.
 */
fun Paint.getTextRunAdvancesCompat(
    text: CharArray,
    start: Int,
    count: Int,
    contextStart: Int,
    contextCount: Int,
    isRtl: Boolean,
    advances: FloatArray,
    advancesIndex: Int
): Float {
    // Below API 29 the whole array becomes a String, so indexes keep their meaning and counts turn
    // into end positions; start 3 with count 4 becomes end 7.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        return getTextRunAdvances(text, start, count, contextStart, contextCount, isRtl, advances, advancesIndex)
    } else {
        return getTextRunAdvancesCompat(
            String(text),
            start,
            start + count,
            contextStart,
            contextStart + contextCount,
            isRtl,
            advances,
            advancesIndex
        )
    }
}

/**
 * Equivalent to `Spannable.getSpans(start, end, type)` followed
 * by `Spannable.removeSpan(span)` for each found span.
 */
fun <T> Spannable.removeSpans(type: Class<T>, start: Int, end: Int) {
    // Every span of the type returned by getSpans for the range is removed, walking from the last
    // element down to the first.
    val spans = getSpans(start, end, type)

    var i = spans.size
    while (i > 0) {
        i--
        removeSpan(spans[i])
    }
}

/** The functions above in the static form TextLine and the reader call them in. */
object TextRunCompat {
    fun drawTextRun(canvas: Canvas, text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int, x: Float, y: Float, isRtl: Boolean, paint: Paint) =
        canvas.drawTextRunCompat(text, start, end, contextStart, contextEnd, x, y, isRtl, paint)

    fun getTextRunAdvances(paint: Paint, text: CharSequence, start: Int, end: Int, contextStart: Int, contextEnd: Int, isRtl: Boolean, advances: FloatArray?, advancesIndex: Int): Float =
        paint.getTextRunAdvancesCompat(text, start, end, contextStart, contextEnd, isRtl, advances, advancesIndex)

    /**
     * This method takes counts rather than end positions, unlike getTextRunAdvances.
     */
    fun getCharRunAdvances(paint: Paint, text: CharArray, start: Int, count: Int, contextStart: Int, contextCount: Int, isRtl: Boolean, advances: FloatArray, advancesIndex: Int): Float =
        paint.getTextRunAdvancesCompat(text, start, count, contextStart, contextCount, isRtl, advances, advancesIndex)

    fun <T> removeSpans(spannable: Spannable, type: Class<T>, start: Int, end: Int) = spannable.removeSpans(type, start, end)
}
