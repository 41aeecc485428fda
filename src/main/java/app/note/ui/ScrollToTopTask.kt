/*
 * A Runnable that scrolls the fragment's rv_list RecyclerView back to position 0; requireView
 * throws if the fragment has no view when it runs.
 */
package app.note.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.book.R
import org.ElvaNor.book.fragment.NetworkSearchFragment

internal class ScrollToTopTask(private val fragment: NetworkSearchFragment) : Runnable {
    override fun run() {
        (fragment.requireView().findViewById<View>(R.id.rv_list) as RecyclerView)
            .scrollToPosition(0)
    }
}
