/*
 * Switches the About screen's video area between full-screen and normal styling as the YouTube
 * player changes mode. Entering full screen turns off autoPauseOnBuffer, goes immersive and
 * updates the orientation when A0 holds. It then colours the controls white on transparent and
 * applies the full-screen constraint set. Exiting shows the system UI, forces portrait under A0,
 * restores the text1-tinted controls and applies the normal constraint set.
 */
package app.more

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.SeekBar
import org.ElvaNor.more.AboutUsActivity
import org.ElvaNor.more.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener as c
import app.view2.g0_2
import app.common.UiUtils

class AboutVideoCallback(private val activity: AboutUsActivity) : c {
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onYouTubePlayerEnterFullScreen() {
        activity.autoPauseOnBuffer = false
        activity.playbackHelper.enterImmersive()
        // applyLayoutMode runs after the orientation update and before the controls are restyled.
        if (d0.m.t.a.p.m.b1.a.A0()) activity.updateOrientation()
        activity.applyLayoutMode()
        activity.controlsView?.let {
            it.setTintColor(-1)
            it.setBackgroundColor(Color.TRANSPARENT)
            it.findViewById<SeekBar>(R.id.seek_bar).progressDrawable.setColorFilter(
                -1, PorterDuff.Mode.SRC_IN
            )
        }
        // Both constraint sets are nullable. When one is null, the player layout keeps its current
        // constraints.
        activity.constraintSetFullscreen?.applyTo(activity.playerLayout)
        activity.controlsView?.let {
            // Skipped when left padding is zero. Otherwise it passes j.m(130F) minus the
            // current padding.
            if (it.paddingLeft > 0) {
                g0_2.m(it, app.view.util.j.m(130F) - it.paddingLeft)
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onYouTubePlayerExitFullScreen() {
        UiUtils.showSystemUI(activity)
        // Portrait and reverse portrait are left as they are. Any other requested orientation,
        // such as landscape or unspecified, is set to portrait.
        if (d0.m.t.a.p.m.b1.a.A0()
            && activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            && activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        ) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        activity.controlsView?.let {
            it.setTintColor(androidx.core.content.ContextCompat.getColor(activity, R.color.text1))
            it.setBackgroundColor(0xFFE5E5E5.toInt())
            it.findViewById<SeekBar>(R.id.seek_bar).progressDrawable.setColorFilter(
                androidx.core.content.ContextCompat.getColor(activity, R.color.text1),
                PorterDuff.Mode.SRC_IN
            )
        }
        activity.constraintSetNormal?.applyTo(activity.playerLayout)
        activity.controlsView?.setBackgroundColor(
            androidx.core.content.ContextCompat.getColor(activity, R.color.video_controller)
        )
        // On exit, applyLayoutMode runs last, after the normal constraints are in place.
        activity.applyLayoutMode()
    }
}
