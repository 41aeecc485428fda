package app.fragment2

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import org.ElvaNor.arch.base.FullScreenFragment

/**
 * Menu item click listener that dismisses every FullScreenFragment of the activity's support
 * fragment manager.
 */
class DismissMenuListener(private val mParent: FullScreenFragment) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // A parent with no activity dismisses nothing.
        if (mParent.activity != null) {
            for (fragment in mParent.activity!!.supportFragmentManager.fragments) {
                if (fragment is FullScreenFragment) {
                    fragment.dismiss()
                }
            }
        }
        // Returning false reports the item click as not handled, for every item.
        return false
    }
}
