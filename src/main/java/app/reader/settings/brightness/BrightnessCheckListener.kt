/*
 * Reacts to the auto-brightness checkbox. It stores the choice in ReadSettings and syncs
 * cb_brightness and the popup tint. It then passes a brightness value to v.a0.b.s0 for the window
 * from f0_2.c(), or, when screenBrightness is -1, only records a value.
 */
package app.reader.settings.brightness

import android.view.View
import carbon.drawable.CheckedState
import carbon.widget.CheckBox
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.book.R
import org.ElvaNor.book.readsettings.ReadSettingsPopup
import app.view2.f0_2

class BrightnessCheckListener(
    private val rootView: View,
    private val popup: ReadSettingsPopup,
    private val anchorView: View
) : CheckBox.OnCheckedChangeListener {
    override fun onCheckedChanged(cb: CheckBox, check: CheckedState) {
        val checked = check === CheckedState.CHECKED
        ReadSettings.autoBrightness = checked
        rootView.findViewById<CheckBox>(R.id.cb_brightness)?.isChecked = ReadSettings.autoBrightness
        popup.updateBrightnessTint(anchorView)
        if (ReadSettings.autoBrightness) {
            val window = f0_2.c().window
            val sysBrightness = v.a0.b.s()
            // Values below 10 are raised to 10, so 4 becomes 10, while 50 is passed on as 50.
            v.a0.b.s0(window, if (sysBrightness < 10) 10 else sysBrightness)
        } else {
            // When screenBrightness is -1, the value from v.a0.b.s() is stored and s0 is not
            // called. Otherwise the stored value is applied with the same floor of 10.
            if (ReadSettings.screenBrightness == -1) {
                val brightness = v.a0.b.s()
                ReadSettings.screenBrightness = brightness
            } else {
                val window = f0_2.c().window
                val lastBrightness = ReadSettings.screenBrightness
                v.a0.b.s0(window, if (lastBrightness < 10) 10 else lastBrightness)
            }
        }
    }
}
