package app.text.compat

import android.text.Spanned

/** The non-empty spans of one type over a range of a Spanned, with their starts, ends and flags. */
class SpanSet<E>(private val type: Class<out E>) {
    var count = 0
    var spans: Array<E> = newArray(0)
    var starts = IntArray(0)
    var ends = IntArray(0)
    var flags = IntArray(0)

    @Suppress("UNCHECKED_CAST")
    private fun newArray(size: Int): Array<E> = java.lang.reflect.Array.newInstance(type, size) as Array<E>

    fun load(spanned: Spanned, start: Int, limit: Int) {
        val all = spanned.getSpans(start, limit, type)
        val length = all.size
        if (length > 0 && spans.size < length) {
            spans = newArray(length)
            starts = IntArray(length)
            ends = IntArray(length)
            flags = IntArray(length)
        }
        count = 0
        for (span in all) {
            val spanStart = spanned.getSpanStart(span)
            val spanEnd = spanned.getSpanEnd(span)
            if (spanStart == spanEnd) continue
            spans[count] = span
            starts[count] = spanStart
            ends[count] = spanEnd
            flags[count] = spanned.getSpanFlags(span)
            count++
        }
    }

    /** The first span start or end after [start] and before [limit], else [limit]. */
    fun nextTransition(start: Int, limit: Int): Int {
        var next = limit
        for (i in 0 until count) {
            val spanStart = starts[i]
            val spanEnd = ends[i]
            if (spanStart in (start + 1) until next) next = spanStart
            if (spanEnd in (start + 1) until next) next = spanEnd
        }
        return next
    }

    /** Drops the held spans so they can be collected. */
    fun recycle() {
        @Suppress("UNCHECKED_CAST")
        (spans as Array<E?>).fill(null, 0, count)
        count = 0
    }
}
