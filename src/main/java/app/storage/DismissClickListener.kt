/*
 * Closes the AlertDialog given at construction on any click; the clicked view is ignored and may
 * be null.
 */
package app.storage

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Dismisses the dialog on click.
 */
class DismissClickListener(@JvmField val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
