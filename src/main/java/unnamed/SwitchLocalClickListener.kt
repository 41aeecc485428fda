/*
 * Switches between online and local play from a popup. Mode 0 sets the popup's online flag and the
 * config's isLocalPlayList to false, mode 1 sets both to true. Either mode then dismisses the
 * popup and posts PlayRequest(3) on the default EventBus; other modes throw NullPointerException.
 */
package unnamed

import android.view.View
import app.audio.config.AudioDataConfig
import app.data.track.holder.PlayRequest
import org.ElvaNor.audio.popup.AudioSwitchLocalDialog
import org.greenrobot.eventbus.EventBus

class SwitchLocalClickListener(@JvmField val mode: Int, @JvmField val dialog: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                (dialog as AudioSwitchLocalDialog).online = false
                val c = AudioDataConfig.getInstance3()
                c.isLocalPlayList = false
                (dialog as AudioSwitchLocalDialog).dismiss()
                // The request is posted after the config is written, so a subscriber that reads
                // isLocalPlayList sees the new value.
                EventBus.getDefault().post(PlayRequest(3))
            }

            1 -> {
                (dialog as AudioSwitchLocalDialog).online = true
                val c = AudioDataConfig.getInstance3()
                c.isLocalPlayList = true
                (dialog as AudioSwitchLocalDialog).dismiss()
                EventBus.getDefault().post(PlayRequest(3))
            }

            else -> throw NullPointerException()
        }
    }
}
