/*
 * Turns any dialog button press into a call to the wrapped cancel listener; a null listener makes
 * it do nothing.
 */
package app.fcm.settings

import android.content.DialogInterface

class DialogCancelWrapper(private val listener: DialogInterface.OnCancelListener?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        listener?.onCancel(dialog)
    }
}
