/*
 * After the first layout, shortens the text to the given line count by cutting the full text
 * inside the last allowed line.
 */
package app.common

import android.view.ViewTreeObserver
import android.widget.TextView

class TruncateTextListener(val textView: TextView, val maxLines: Int, val fullText: String) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so the text change does not trigger this again.
        textView.viewTreeObserver.removeGlobalOnLayoutListener(this)
        if (textView.lineCount > maxLines) {
            // Cut the text inside the last allowed line and end it with an ellipsis
            val lineEndIndex = textView.layout.getLineEnd(maxLines - 1)
            val lineStartIndex = textView.layout.getLineStart(maxLines - 1)
            try {
                // If the last line spans 80 to 120, the first 117 characters plus dots are kept; a
                // line under three characters is dropped whole.
                if (lineEndIndex - lineStartIndex >= 3) {
                    textView.text = "${fullText.subSequence(
                            0,
                            lineEndIndex - 3
                    )}..."
                } else {
                    textView.text = "${fullText.subSequence(
                            0,
                            lineStartIndex
                    )}..."
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
