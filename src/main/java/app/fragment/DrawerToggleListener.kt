/*
 * Click handler that opens or closes the start-side drawer while respecting its lock mode.
 */
package app.fragment

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity

class DrawerToggleListener(private val activity: MainActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        val lockMode = activity.findViewById<DrawerLayout>(R.id.drawer_layout).getDrawerLockMode(GravityCompat.START)
        // A visible drawer closes unless it is locked open. Otherwise the drawer opens unless it
        // is locked closed, so a visible drawer that is locked open gets openDrawer again.
        if (activity.findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerVisible(GravityCompat.START)
            && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
        }
    }
}
