/*
 * Reacts to SensorUtil callbacks for the About screen's player, but only while A0 holds and
 * f0_2.c() returns this activity. a() leaves full screen while the player view is not above the
 * screen.
 */
package app.more

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.SensorUtil
import org.ElvaNor.more.AboutUsActivity
import app.view2.f0_2

class YouTubeSensorListener(private val activity: AboutUsActivity) : SensorUtil.a {
    override fun a() {
        if (d0.m.t.a.p.m.b1.a.A0() && f0_2.c() == this.activity
            && !activity.isViewAboveScreen(activity.youTubePlayerView!!)
        ) {
            activity.youTubePlayerView!!.exitFullScreen()
        }
    }
    
    override fun b() {
        if (d0.m.t.a.p.m.b1.a.A0() && f0_2.c() == this.activity) {
            // A pending shouldPlay flag is used up once, and nothing else happens. After that, the
            // player view above the screen means no action. Otherwise full screen updates the
            // orientation, and normal mode enters full screen.
            if (activity.shouldPlay) {
                activity.shouldPlay = false
                return
            }
            
            if (activity.isViewAboveScreen(activity.youTubePlayerView!!)) return
            
            if (activity.youTubePlayerView!!.isFullScreen()) {
                activity.updateOrientation()
            } else {
                activity.youTubePlayerView!!.enterFullScreen()
            }
        }
    }
}
