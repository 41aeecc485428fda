/*
 * Fades parts of the book detail screen as its app bar scrolls. The toolbar title stays hidden
 * while more than half the range is still open and fades in over the last half of the collapse.
 * The top content fades in proportion to the whole scroll.
 */
package app.book.ui

import android.widget.TextView
import carbon.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import org.ElvaNor.book.BookDetailActivity
import org.ElvaNor.book.R

class AppBarOffsetListener(
    private val activity: BookDetailActivity
) : AppBarLayout.OnOffsetChangedListener {
    /**
     * Read once on the first callback; -1 means not read yet, and later changes to the range are
     * not picked up.
     */
    private var totalScrollRange = -1
    private var titleHidden = false

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (totalScrollRange == -1) {
            totalScrollRange = appBarLayout.totalScrollRange
        }

        // Remaining = range + offset; e.g. range 400 and offset -300 give 100, percentage 100/200
        // = 0.5 and alpha 0.5, while full collapse gives alpha 1.
        val percentage = (totalScrollRange + verticalOffset).toFloat() / (totalScrollRange / 2)
        val alpha = 1 - percentage

        if ((totalScrollRange + verticalOffset) > (totalScrollRange / 2) && !titleHidden) {
            titleHidden = true
            activity.findViewById<TextView>(R.id.tv_title_toolbar)?.alpha = 0f
        } else {
            activity.findViewById<TextView>(R.id.tv_title_toolbar)?.alpha = alpha
            titleHidden = false
        }

        // Remaining divided by range: 100/400 = 0.25 in the same example, and 1 when fully
        // expanded.
        activity.findViewById<ConstraintLayout>(R.id.top_content)?.alpha =
            (totalScrollRange + verticalOffset).toFloat() / totalScrollRange.toFloat()
    }
}
