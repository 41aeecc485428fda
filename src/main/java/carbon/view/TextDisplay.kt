/*
 * Text view contract: typeface with style, settable text, an optional TextPaint, text size, a text
 * color list, and an all-caps flag.
 */
package carbon.view

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.TextPaint

interface TextDisplay {
    fun setTypeface(tf: Typeface, style: Int)

    var text: CharSequence
    val paint: TextPaint?

    fun setTextSize(size: Float)
    fun setTextColor(color: ColorStateList)
    fun setAllCaps(allCaps: Boolean)
}
