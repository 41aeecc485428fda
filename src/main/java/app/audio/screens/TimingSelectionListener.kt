package app.audio.screens

import android.widget.RadioButton
import android.widget.RadioGroup
import app.storage.DividerTinter
import app.storage.SleepTimer
import org.ElvaNor.audio.AudioTimingActivity
import org.ElvaNor.audio.R

class TimingSelectionListener(val activity: AudioTimingActivity) : DividerTinter.Listener {

    override fun onSelected(minute: Int) {
        // Zero or negative minutes are ignored; no timer starts and the checks stay.
        if (minute > 0) {
            if (SleepTimer.instance == null) {
                SleepTimer.instance = SleepTimer()
            }
            val sleepTimer = SleepTimer.instance as SleepTimer
            // Preset checks are cleared first: clearing reports the old preset to the group's
            // listener, which skips it only while the timer still holds that preset.
            activity.findViewById<RadioGroup>(R.id.group_timing_select).clearCheck()
            sleepTimer.start(minute, R.id.btn_custom_setting)
            activity.findViewById<RadioButton>(R.id.btn_custom_setting).isChecked = true
        }
    }
}
