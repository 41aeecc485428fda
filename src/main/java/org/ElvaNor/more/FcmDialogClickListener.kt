/*
 * Handles the two buttons of the dialog that `FcmSettingsActivity` shows when the notification
 * switch is turned off. Index 0 confirms by storing notifications as disabled. Index 1 cancels by
 * flipping the switch back on without writing any setting. Before touching the switch, each branch
 * detaches the activity's listener and reattaches it afterwards, so these changes do not re-enter
 * `onCheckedChanged` and reopen the dialog.
 */
package org.ElvaNor.more

import android.content.DialogInterface
import androidx.appcompat.widget.SwitchCompat
import app.fcm.settings.FcmSettings

class FcmDialogClickListener(
    private val index: Int,
    private val activity: FcmSettingsActivity
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (index) {
            0 -> {
                activity.findViewById<SwitchCompat>(R.id.sc_notification)
                    .setOnCheckedChangeListener(null)
                FcmSettings.isNotificationEnable = false
                activity.findViewById<SwitchCompat>(R.id.sc_notification)
                    .setOnCheckedChangeListener(activity)
            }
            // Cancel needs no settings write, because turning the switch off only opened the
            // dialog and never stored false.
            1 -> {
                activity.findViewById<SwitchCompat>(R.id.sc_notification)
                    .setOnCheckedChangeListener(null)
                activity.findViewById<SwitchCompat>(R.id.sc_notification)
                    .isChecked = true
                activity.findViewById<SwitchCompat>(R.id.sc_notification)
                    .setOnCheckedChangeListener(activity)
            }
        }
    }
}
