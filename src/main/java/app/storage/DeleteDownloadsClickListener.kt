/*
 * Handles a dialog button press by dismissing the dialog, making the shared IDownloadManager if
 * none exists, deleting the selected tracks' local files through it, and then finishing the top
 * activity if there is one.
 */
package app.storage

import android.content.DialogInterface
import app.view2.ActivityUtils
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.DownloadManager.IDownloadManager

class DeleteDownloadsClickListener(val selectedTracks: ArrayList<Track>) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (IDownloadManager.instance == null) {
            IDownloadManager.instance = IDownloadManager()
        }
        (IDownloadManager.instance as IDownloadManager).deleteLocalFiles(selectedTracks)
        val currentActivity = ActivityUtils.getTopActivity()
        currentActivity?.finish()
    }
}
