/*
 * Switch listener that brings the app's night mode into line with the checked state, then reloads
 * the theme and notifies settings listeners.
 */
package app.fragment

import android.widget.CompoundButton
import app.view.util.isNightMode
import cn.callarel.nightmodel.NightModelManager
import cn.callarel.nightmodel.ThemeModelManager
import org.ElvaNor.arch.config.ReadSettings

object NightModeSwitchListener:CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Equal states do nothing. When they differ, inverting the current mode yields exactly
        // isChecked.
        if (isChecked != isNightMode()) {
            NightModelManager.setNightMode(!isNightMode())
            ThemeModelManager.currentTheme = ReadSettings.currentTheme()
            ReadSettings.notifyListeners()
        }
    }
}
