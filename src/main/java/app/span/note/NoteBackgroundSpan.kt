/*
 * Paints a note's colour onto text, choosing the colour from a five-entry table indexed by
 * note.color. Index 4 is set as the SpanPaint highlight colour, which TextLine draws as a thin
 * strip under the text. Every other index becomes the text background colour.
 */
package app.span.note

import android.text.TextPaint
import android.text.style.CharacterStyle
import app.text.compat.SpanPaint
import app.view2.AppUtils
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.book.R
import androidx.core.content.ContextCompat

class NoteBackgroundSpan(
    var note: Note
) : CharacterStyle() {
    /**
     * Indexed by note.color, so that value must be 0 to 4. The table is filled from app resources
     * once per span.
     */
    var colors: Array<Int?> = arrayOfNulls(5)

    init {
        colors[0] = ContextCompat.getColor(AppUtils.getContext(), R.color.note_yellow)
        colors[1] = ContextCompat.getColor(AppUtils.getContext(), R.color.note_pink)
        colors[2] = ContextCompat.getColor(AppUtils.getContext(), R.color.note_green)
        colors[3] = ContextCompat.getColor(AppUtils.getContext(), R.color.note_blue)
        colors[4] = ContextCompat.getColor(AppUtils.getContext(), R.color.note_red_line)
    }

    override fun updateDrawState(textPaint: TextPaint) {
        if (note.color.toInt() == 4) {
            // On a plain TextPaint, index 4 changes nothing.
            if (textPaint is SpanPaint) {
                (textPaint as SpanPaint).highlightColor = colors[note.color.toInt()]!!
            }
        } else {
            textPaint.bgColor = colors[note.color.toInt()]!!
        }
    }
}
