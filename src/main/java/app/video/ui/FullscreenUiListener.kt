/*
 * Restyles a BaseVideoPlayerActivity when the YouTube player enters or leaves full screen. Each
 * path first tells playbackHelper, then recolors controlsView and its seek bar, then applies a
 * ConstraintSet to rootLayout, and last picks orientation or fullscreen mode by A0(). Entry uses
 * white controls on a transparent background, applies fullscreenConstraints and passes a
 * padding-adjusted value to m. Exit restores the text1 tint and applies baseConstraints.
 */
package app.video.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.LinearLayout
import android.widget.SeekBar
import org.ElvaNor.video.BaseVideoPlayerActivity
import org.ElvaNor.video.R
import app.view2.m

class FullscreenUiListener(val activity: BaseVideoPlayerActivity) :
    com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener {

    // Exiting full screen
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onYouTubePlayerExitFullScreen() {
        // playbackHelper is told before any view is restyled.
        activity.playbackHelper.onExitFullScreen()
        if (activity.controlsView != null) {
            activity.controlsView!!.setTintColor(
                androidx.core.content.ContextCompat.getColor(
                    activity,
                    R.color.text1
                )
            )
            activity.controlsView!!.setBackgroundColor(0xFFE5E5E5.toInt())
            val seekBar = activity.controlsView!!.findViewById<SeekBar>(R.id.seek_bar)
            // SRC_IN paints the text1 color only over the progress drawable's own pixels, so its
            // shape is kept.
            seekBar.progressDrawable.setColorFilter(
                androidx.core.content.ContextCompat.getColor(activity, R.color.text1),
                PorterDuff.Mode.SRC_IN
            )
        }
        // When no base set exists, rootLayout keeps whatever constraints it has now.
        if (activity.baseConstraints != null) {
            activity.baseConstraints!!.applyTo(activity.rootLayout)
        }
        if (activity.controlsView != null) {
            // This overrides the grey background set above, so video_controller is the color the
            // controls end up with.
            activity.controlsView!!.setBackgroundColor(
                androidx.core.content.ContextCompat.getColor(
                    activity, R.color.video_controller
                )
            )
        }
        if (d0.m.t.a.p.m.b1.a.A0()) {
            activity.resetToPortrait(activity)
        } else {
            activity.setFullscreenMode(v.a0.b.b0())
        }
    }

    // Entering full screen
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onYouTubePlayerEnterFullScreen() {
        activity.playbackHelper.onEnterFullScreen()
        if (activity.controlsView != null) {
            // White on transparent here mirrors the exit path, which sets a text1 tint on a solid
            // background.
            activity.controlsView!!.setTintColor(Color.WHITE)
            activity.controlsView!!.setBackgroundColor(Color.TRANSPARENT)
            val seekBar = activity.controlsView!!.findViewById<SeekBar>(R.id.seek_bar)
            seekBar.progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        }
        if (activity.fullscreenConstraints != null) {
            activity.fullscreenConstraints!!.applyTo(activity.rootLayout)
        }
        val realLayout: LinearLayout? = activity.controlsView
        // Runs only when the controls have left padding. Example: if j.m(130f) gives 390 and
        // paddingLeft is 40, m receives 350.
        if (realLayout != null && realLayout.paddingLeft > 0) {
            realLayout.m(app.view.util.j.m(130f) - realLayout.paddingLeft)
        }
        // This is the same A0() branch as on exit, but the true case applies the full-screen
        // orientation rather than resetting to portrait.
        if (d0.m.t.a.p.m.b1.a.A0()) {
            activity.applyFullScreenOrientation(activity)
        } else {
            activity.setFullscreenMode(v.a0.b.b0())
        }
    }
}
