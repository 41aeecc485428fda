package app.text.compat

import android.graphics.Paint
import android.text.TextPaint

/**
 * The paint of the reader's text engine: a TextPaint that also carries the colour of the note
 * underline (NoteBackgroundSpan sets it, TextLine draws it under the glyphs).
 */
class SpanPaint : TextPaint {
    /** Colour of the underline drawn below the text; 0 draws none. */
    var highlightColor = 0

    constructor() : super()

    constructor(flags: Int) : super(flags)

    /** Takes over the whole state of [paint], the TextPaint and SpanPaint fields included. */
    fun copyFrom(paint: Paint?) {
        if (paint == null) return
        // TextPaint.set also copies bgColor, baselineShift, linkColor and the drawable state.
        if (paint is TextPaint) set(paint) else super.set(paint)
        highlightColor = (paint as? SpanPaint)?.highlightColor ?: 0
    }
}
