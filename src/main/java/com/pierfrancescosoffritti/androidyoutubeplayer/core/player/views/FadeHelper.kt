/*
 * Fades a view out four seconds after the player reports the state with ordinal 3, and makes it
 * fully opaque again on ordinals 2 and 4, on a tap on the player, or when fading is switched off.
 * One fadeOutRunnable is posted on a Handler, and every path removes it before posting again, so
 * at most one fade is pending at a time. fadeEnabled gates every opacity change. playing, set from
 * state changes, decides whether a tap restarts the countdown. Detaching the view drops any
 * pending fade.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views

import android.os.Handler
import android.view.View
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener as YouTubePlayerListener

class FadeHelper(
        private val view: View,
        private val playerView: YouTubePlayerView
) : YouTubePlayerListener() {
    /**
     * Animates only alpha: the view stays visible and laid out while transparent.
     */
    private val fadeOutRunnable = Runnable {
        view.animate().alpha(0f)
    }
    /**
     * With no arguments the Handler binds to the Looper of the constructing thread, so this class
     * must be built on a thread that has one, such as the main thread.
     */
    private val handler = Handler()

    private var fadeEnabled = true

    private var playing = false

    init {
        playerView.addYouTubePlayerListener(object : YouTubePlayerListener() {
            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
                when (state.ordinal) {
                    3 -> {
                        if (fadeEnabled) {
                            // Removing the runnable first restarts the 4000 ms countdown instead
                            // of queuing a second fade.
                            handler.removeCallbacks(fadeOutRunnable)
                            handler.postDelayed(fadeOutRunnable, 4000)
                        }
                        playing = true
                    }
                    2, 4 -> {
                        if (fadeEnabled) {
                            view.animate().alpha(1f)
                            handler.removeCallbacks(fadeOutRunnable)
                        }
                        playing = false
                    }
                    else -> {}
                }
            }
        })

        // a tap on the player shows the view again
        playerView.onClickMasks.add {
            // While playing, a tap shows the view and restarts the countdown; otherwise the view
            // is shown and stays.
            if (playing) {
                if (fadeEnabled) {
                    view.animate().alpha(1f)
                    handler.removeCallbacks(fadeOutRunnable)
                    handler.postDelayed(fadeOutRunnable, 4000)
                }
            } else {
                if (fadeEnabled) {
                    view.animate().alpha(1f)
                    handler.removeCallbacks(fadeOutRunnable)
                }
            }
        }

        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                // Cancels the pending fade so it cannot animate a view that has left the window.
                handler.removeCallbacks(fadeOutRunnable)
            }

            override fun onViewAttachedToWindow(v: View) {}
        })
    }

    /**
     * Enabling starts a fresh countdown whether or not the player is playing. Disabling forces
     * alpha 1 and cancels any pending fade.
     */
    fun setFadeEnabled(enabled: Boolean) {
        fadeEnabled = enabled
        if (fadeEnabled) {
            handler.removeCallbacks(fadeOutRunnable)
            handler.postDelayed(fadeOutRunnable, 4000)
        } else {
            view.animate().alpha(1f)
            handler.removeCallbacks(fadeOutRunnable)
        }
    }
}
