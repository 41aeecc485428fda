package app.util

import androidx.core.content.ContextCompat
import app.view.util.getApp
import org.ElvaNor.arch.R

/**
 * Colours of the note styles, by the index a note stores: 0 yellow, 1 pink, 2 green, 3 blue and
 * 4 the red underline.
 */
object ColorUtils {
    private val noteColors = intArrayOf(
        R.color.note_yellow, R.color.note_pink, R.color.note_green, R.color.note_blue, R.color.note_red_line
    )

    @JvmStatic
    fun getNoteColor(index: Int): Int =
        ContextCompat.getColor(getApp(), noteColors[index])
}
