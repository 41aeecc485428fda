/*
 * Observer that mirrors each emitted value onto the activity's night-mode switch.
 */
package app.fragment

import androidx.lifecycle.Observer
import app.common.UiUtils.sc_more_night_mode_ext
import org.ElvaNor.CAGLite.app.MainActivity

class NightModeObserver(private val activity: MainActivity): Observer<Any>{
    override fun onChanged(it: Any) {
            // The value is cast to Boolean, so a value of any other type throws
            // ClassCastException.
            activity.sc_more_night_mode_ext.setChecked(it as Boolean)
        }

}
