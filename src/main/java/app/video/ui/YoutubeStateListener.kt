/*
 * Connects YouTube player callbacks to a BaseVideoPlayerActivity. onReady stores the player and
 * restores progress unless a fragment is showing. onStateChange reports ENDED at most once per 300
 * ms burst. onError resets system UI and may show an error view, setting isFragmentShowing, which
 * onReady reads.
 */
package app.video.ui

import app.module.video.history.PlaybackReporter
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import org.ElvaNor.video.BaseVideoPlayerActivity
import org.ElvaNor.video.R
import carbon.custom.LoadingLayout
import android.widget.ImageView
import android.view.View
import app.common.StatusBarStyler
import unnamed.VideoBackClickListener

class YoutubeStateListener(val activity: BaseVideoPlayerActivity) :
    com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener() {

    // Player is ready
    override fun onReady(youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer) {
        activity.playerTracker = youTubePlayer
        // When the error view has set isFragmentShowing, progress is not restored.
        if (!activity.isFragmentShowing) {
            activity.restoreProgress()
        }
    }


    // Player state changed
    override fun onStateChange(
        youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer,
        state: PlayerConstants.PlayerState
    ) {
        if (state == PlayerConstants.PlayerState.ENDED) {
            val currentTimeMillis = System.currentTimeMillis()
            // Ignores ENDED events repeated within 300 ms
            if (currentTimeMillis - activity.lastEndedTime > 300) {
                // lastEndedTime is stamped before reporting, and the gap must exceed 300 ms; for
                // example, events at 1000 and 1300 ms report once, while 1000 and 1301 ms report
                // twice.
                activity.lastEndedTime = currentTimeMillis
                PlaybackReporter.onVideoEnded(activity.videoId)
                activity.onPlaybackEnded()
            }
        }
    }

    // Player error
    override fun onError(
        youTubePlayer: com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer,
        error: PlayerConstants.PlayerError
    ) {
        if (d0.m.t.a.p.m.b1.a.A0()) {
            d0.m.t.a.p.m.b1.a.m1(activity, 1)
        }
        // Assigning the field replaces every system UI flag, leaving only layout-stable set.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (d0.m.t.a.p.m.b1.a.y0()) {
            // Posting with a 50 ms delay runs StatusBarStyler on the main thread after the flag
            // reset above.
            com.blankj.utilcode.util.ThreadUtils.getMainHandler().postDelayed(StatusBarStyler(activity), 50L)
        }
        if (v.a0.b.W(activity)) {
            activity.isFragmentShowing = true
            val errorLayout = activity.findViewById<LoadingLayout>(R.id.loading_layout)
            errorLayout.findViewById<ImageView>(R.id.iv_back)
                .setOnClickListener(VideoBackClickListener(0, activity))
            errorLayout.setButtonRetryClickListener(VideoBackClickListener(1, activity))
            errorLayout.showError()
        }
    }
}
