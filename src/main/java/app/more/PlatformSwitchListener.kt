/*
 * On every change of a switch, stores its checked state in PrivacyConfig as whether the bound
 * platform is allowed.
 */
package app.more

import android.widget.CompoundButton
import org.ElvaNor.more.PrivacyConfig
import org.lorsavan.livechat.PlatformBean

class PlatformSwitchListener(
    private val platform : PlatformBean
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        PrivacyConfig.getInstance().setPlatformAllowed(platform.platform, isChecked)
    }
}
