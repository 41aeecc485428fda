package app.text.reader.core.util

import java.text.BreakIterator
import java.util.Locale

/** Finds the word around an offset of a text, by the word breaks of [locale]. */
class WordIterator(locale: Locale) {
    private val iterator: BreakIterator = BreakIterator.getWordInstance(locale)
    private var text: CharSequence = ""

    fun setCharSequence(text: CharSequence) {
        this.text = text
        iterator.setText(text.toString())
    }

    /** Start of the word at [offset]: the last break at or before it. */
    fun getBeginning(offset: Int): Int {
        if (text.isEmpty()) return 0
        val o = offset.coerceIn(0, text.length)
        return if (iterator.isBoundary(o) && o < text.length && Character.isLetterOrDigit(text[o])) o
        else iterator.preceding(o).coerceAtLeast(0)
    }

    /** End of the word at [offset]: the first break after it. */
    fun getEnd(offset: Int): Int {
        if (text.isEmpty()) return 0
        val o = offset.coerceIn(0, text.length - 1)
        val end = iterator.following(o)
        return if (end == BreakIterator.DONE) text.length else end
    }
}
