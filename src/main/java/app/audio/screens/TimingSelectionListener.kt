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
            sleepTimer.start(minute, R.id.btn_custom_setting)
            // Preset checks are cleared, then the custom button is checked.
            activity.findViewById<RadioGroup>(R.id.group_timing_select).clearCheck()
            activity.findViewById<RadioButton>(R.id.btn_custom_setting).isChecked = true
        }
    }
}
