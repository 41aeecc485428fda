/*
 * Button handler that deletes the local files for the dialog's track, passed through c.O2, then
 * dismisses the dialog; a null track throws.
 */
package app.audio.popup

import android.content.DialogInterface
import org.ElvaNor.audio.DownloadManager.IDownloadManager
import org.ElvaNor.audio.popup.AudioDetailMoreDialog
import z.k.a.e.p.c

class DownloadConfirmListener(private val dialog: AudioDetailMoreDialog) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        IDownloadManager.getInstance().deleteLocalFiles(c.O2(dialog.track!!))
        dialog.dismiss()
    }
}
