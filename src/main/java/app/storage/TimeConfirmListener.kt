/*
 * On confirm, closes the dialog and then reports the picked time, as minutes since midnight, to
 * the DividerTinter's listener, if one is set.
 */
package app.storage

import android.view.View
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog

class TimeConfirmListener(@JvmField val listenerHolder: DividerTinter, @JvmField val dialog: AlertDialog, @JvmField val timePicker: TimePicker) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        // For example, 01:30 gives 1 * 60 + 30 = 90.
        val mins: Int = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute()
        // A pick of 00:00 gives 0 and is not reported.
        if (mins > 0) {
            if (listenerHolder.listener != null) {
                listenerHolder.listener!!.onSelected(mins)
            }
        }
    }
}
