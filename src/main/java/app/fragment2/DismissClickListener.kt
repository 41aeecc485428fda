package app.fragment2

import android.view.View
import org.ElvaNor.arch.base.FullScreenFragment

/**
 * Click listener that dismisses the given fragment.
 */
class DismissClickListener(private val menuFragment: FullScreenFragment) : View.OnClickListener {
    /**
     * Dismisses only the fragment passed in, whichever view was clicked.
     */
    override fun onClick(view: View?) {
        menuFragment.dismiss()
    }
}
