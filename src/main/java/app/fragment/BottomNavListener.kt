/*
 * Bottom-navigation handler that keeps the main activity's views in step with the selected tab.
 * Each selection first shows or hides the home chat container, cancels a pending bookcase page
 * load when the bookcase tab is not the target, and then switches the toolbar flipper, the visible
 * fragment and the toolbar title together. Each tab uses the same position, from 0 to 3, for both
 * the flipper child and the fragment switcher.
 */
package app.fragment

import android.view.MenuItem
import android.widget.ViewFlipper
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.view2.ActivityUtils
import app.view2.hide
import app.view2.show
import com.google.android.material.bottomnavigation.BottomNavigationView
import lib.spotlight.guide.cancel
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.book.BookCaseFragment
import org.lorsavan.livechat.HomeChatContainer

class BottomNavListener(private val activity: MainActivity):BottomNavigationView.OnNavigationItemSelectedListener{
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The chat container is visible only while the home tab is selected, and every other item
        // id hides it.
        if (item.itemId == R.id.tab_home) {
            activity.findViewById<HomeChatContainer>(R.id.home_chat_container).show()
        } else {
            activity.findViewById<HomeChatContainer>(R.id.home_chat_container).hide()
        }
        // Any tab other than the bookcase cancels the pending page load of the first BookCaseFragment
        // found. The break means only one is cancelled.
        if (item.itemId != R.id.tab_book) {
            for (fragment: Fragment in ActivityUtils.getFragments(activity.supportFragmentManager)) {
                if (fragment is BookCaseFragment) {
                    fragment.pageLoader?.cancel()
                    break
                }
            }
        }
        // For each tab the index passed to displayedChild must match the one passed to
        // showFragment; for example, tab_music uses 2 for both. An id outside these four branches
        // changes nothing here, though the container and bookcase steps above have already run.
        when (item.itemId) {
            R.id.tab_home -> {
                activity.findViewById<ViewFlipper>(R.id.vf_toolbar).displayedChild = 0
                activity.fragmentSwitcher.showFragment(0)
                activity.findViewById<Toolbar>(R.id.toolbar).setTitle(2131820589)
            }

            R.id.tab_book -> {
                activity.findViewById<ViewFlipper>(R.id.vf_toolbar).displayedChild = 1
                activity.fragmentSwitcher.showFragment(1)
                activity.findViewById<Toolbar>(R.id.toolbar).setTitle(2131820588)
            }
            R.id.tab_music -> {
                activity.findViewById<ViewFlipper>(R.id.vf_toolbar).displayedChild = 2
                activity.fragmentSwitcher.showFragment(2)
                activity.findViewById<Toolbar>(R.id.toolbar).setTitle(2131820590)
            }
            R.id.tab_video -> {
                activity.findViewById<ViewFlipper>(R.id.vf_toolbar).displayedChild = 3
                activity.fragmentSwitcher.showFragment(3)
                activity.findViewById<Toolbar>(R.id.toolbar).setTitle(2131820591)
            }
        }
        // True is returned for every id, so the navigation view always marks the tapped item as
        // selected.
        return true
    }
}
