/*
 * Keeps the About screen's scroll position across YouTube full-screen changes. Entering full
 * screen calls g0_2.c on the view and saves the scroll view's scrollY in activity.counter. Exiting
 * posts a step that calls g0_2.c again, restores that offset, and reapplies the status and
 * navigation bar styling.
 */
package app.more

import android.view.View
import androidx.core.widget.NestedScrollView
import org.ElvaNor.more.AboutUsActivity
import org.ElvaNor.more.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener as c
import app.view2.g0_2

class AboutLayoutCallback(
    private val activity: AboutUsActivity,
    private val view : View
) : c {
    override fun onYouTubePlayerExitFullScreen() {
        (activity.findViewCached<NestedScrollView>(R.id.scroll_view)).post {
            g0_2.c(view, false, 1)
            (activity.findViewCached<NestedScrollView>(R.id.scroll_view)).post {
                (activity.findViewCached<NestedScrollView>(R.id.scroll_view)).scrollY = activity.counter
            }
            activity.applyStatusBarColor()
            activity.applyNavigationBarStyle()
        }
    }

    override fun onYouTubePlayerEnterFullScreen() {
        g0_2.c(view, false, 1)
        activity.counter = activity.findViewCached<NestedScrollView>(R.id.scroll_view).scrollY
    }
}
