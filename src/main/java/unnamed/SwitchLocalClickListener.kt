package unnamed

import android.view.View
import org.ElvaNor.audio.config.AudioDataConfig
import org.ElvaNor.audio.event.PlayRequest
import org.ElvaNor.audio.popup.AudioSwitchLocalDialog
import org.greenrobot.eventbus.EventBus

/**
 * Mode 0 switches away from the local play list, and mode 1 switches to it. Both store the choice,
 * close the dialog and post a PlayRequest. Any other mode throws.
 */
class SwitchLocalClickListener(@JvmField val mode: Int, @JvmField val dialog: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                (dialog as AudioSwitchLocalDialog).setSelected(false)
                if (AudioDataConfig.instance == null) {
                    AudioDataConfig.instance = AudioDataConfig()
                }
                val c = AudioDataConfig.instance as AudioDataConfig
                c.setLocalPlayList(false)
                (dialog as AudioSwitchLocalDialog).dismiss()
                // Posted only after the new setting is stored.
                EventBus.getDefault().post(PlayRequest(3))
            }

            1 -> {
                (dialog as AudioSwitchLocalDialog).setSelected(true)
                if (AudioDataConfig.instance == null) {
                    AudioDataConfig.instance = AudioDataConfig()
                }
                val c = AudioDataConfig.instance as AudioDataConfig
                c.setLocalPlayList(true)
                (dialog as AudioSwitchLocalDialog).dismiss()
                EventBus.getDefault().post(PlayRequest(3))
            }

            else -> throw NullPointerException()
        }
    }
}
