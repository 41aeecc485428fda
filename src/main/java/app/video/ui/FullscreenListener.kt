/*
 * Reacts to the YouTube player entering or leaving full screen for a BaseVideoPlayerActivity. On
 * entry it disables the fade helper and, on Lollipop or later, the sliding-close gesture. On exit
 * it re-enables both and logs the change.
 */
package app.video.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.FadeHelper
import org.ElvaNor.video.BaseVideoPlayerActivity

class FullscreenListener(
    val activity: BaseVideoPlayerActivity,
    val fadeHelper: FadeHelper
) :
    com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener {

    // Entering full screen
    override fun onYouTubePlayerEnterFullScreen() {
        fadeHelper.setFadeEnabled(false)
        if (activity.isLollipopOrLater()) {
            // The sliding-close gesture is switched only when isLollipopOrLater() holds, so on
            // older versions it is left as it was.
            activity.slidingCloseHelper.setSlidingEnabled(false)
        }
        com.blankj.utilcode.util.LogUtils.d("onYouTubePlayerEnterFullScreen")
    }

    // Exiting full screen
    override fun onYouTubePlayerExitFullScreen() {
        fadeHelper.setFadeEnabled(true)
        com.blankj.utilcode.util.LogUtils.d("onYouTubePlayerExitFullScreen")
        if (activity.isLollipopOrLater()) {
            activity.slidingCloseHelper.setSlidingEnabled(true)
            // Only the exit path sets the window background, and it sets it to transparent.
            activity.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
