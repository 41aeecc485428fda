package app.view2

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

object TextWidthChecker {
    @JvmField
    var sameWidth: Boolean? = null

    @JvmField
    val detector = com.google.myanmartools.ZawgyiDetector()

    // Equal widths mean the stacked consonant pair renders as a single glyph.
    @JvmStatic
    fun checkSameWidth(context: Context) {
        // Measured only once per process, and later calls keep the cached result.
        if (sameWidth == null) {
            // Both strings are measured in the same view so that font and size match.
            val textView = TextView(context)
            textView.layoutParams = ViewGroup.LayoutParams(-2, -2)
            textView.text = "\u1000"
            textView.measure(-2, -2)
            val measuredWidth = textView.measuredWidth
            textView.text = "\u1000\u1039\u1000"
            textView.measure(-2, -2)
            sameWidth = measuredWidth == textView.measuredWidth
        }
    }

    // Defaults to true until checkSameWidth has run.
    @JvmStatic
    fun getSameWidth(): Boolean = sameWidth ?: true
}
