package org.ElvaNor.more

import com.blankj.utilcode.util.NetworkUtils
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import org.ElvaNor.arch.api.model.AboutUsModel
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener as a

class PlayerStateListener(
    private val activity: AboutUsActivity,
    private val model: AboutUsModel
) : a() {

    override fun onReady(youTubePlayer: YouTubePlayer) {
        // Stores the player so onConnected can use it later. pausedByNetwork is set when
        // NetworkUtils.isConnected() is false at this point.
        activity.youTubePlayer = youTubePlayer
        if (!NetworkUtils.isConnected()) {
            activity.pausedByNetwork = true
        }
        youTubePlayer.loadVideo(model.churchId ?: "", 0f)
        youTubePlayer.pause()
    }

    // Pauses on the first buffering and whenever playback runs while the player is scrolled out of view.
    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        // && binds tighter than ||. This is buffering while autoPauseOnBuffer is set, or playing
        // while the player is scrolled away.
        if (state == PlayerState.BUFFERING && activity.autoPauseOnBuffer ||
            state == PlayerState.PLAYING && activity.isViewAboveScreen(
                activity.youTubePlayerView!!
            )
        ) {
            // Cleared on either branch, so a pause for scrolling also ends the buffering
            // auto-pause.
            activity.autoPauseOnBuffer = false
            youTubePlayer.pause()
        }
    }
}
