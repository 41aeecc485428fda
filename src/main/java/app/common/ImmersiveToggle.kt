package app.common

import android.app.Activity

/**
 * Puts [activity] into immersive full screen, as while a video plays full screen.
 */
class ImmersiveToggle(private val activity: Activity) {
    fun enterImmersive() {
        UiUtils.hideSystemUI(activity)
    }
}
