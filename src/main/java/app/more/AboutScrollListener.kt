/*
 * Pauses the About screen's YouTube player on any scroll that leaves its view above the screen.
 * The scroll offsets themselves are not read.
 */
package app.more

import androidx.core.widget.NestedScrollView
import org.ElvaNor.more.AboutUsActivity

class AboutScrollListener(
    private val activity: AboutUsActivity
) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // youTubePlayerView must be set before any scroll, or the non-null assertion throws.
        if (activity.isViewAboveScreen(activity.youTubePlayerView!!)) {
            activity.youTubePlayer?.pause()
        }
    }
}
