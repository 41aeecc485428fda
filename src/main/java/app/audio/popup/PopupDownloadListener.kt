/*
 * Button handler that deletes the local files for the popup's current track, passed through c.O2,
 * then refreshes the popup's download icon; a null track throws.
 */
package app.audio.popup

import android.content.DialogInterface
import org.ElvaNor.audio.DownloadManager.IDownloadManager
import org.ElvaNor.audio.popup.AudioDetailMorePopup
import z.k.a.e.p.c

/**
 * 弹出菜单中的下载或删除下载
 * */
class PopupDownloadListener(private val popup: AudioDetailMorePopup) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        IDownloadManager.getInstance().deleteLocalFiles(c.O2(popup.track!!))
        popup.updateDownloadIcon()
    }
}
