package app.module.common.helper

import android.app.Activity
import app.common.UiUtils

/**
 * Hides the system bars while the video plays full screen and shows them again when it leaves
 * full screen.
 */
class PlaybackHelper(private val activity: Activity) {
    /** Hides the bars again, as when the activity comes back while in full screen. */
    fun applyFullscreen() = UiUtils.hideSystemUI(activity)

    fun onEnterFullScreen() = UiUtils.hideSystemUI(activity)

    fun onExitFullScreen() = UiUtils.showSystemUI(activity)
}
