/*
 * Runs one of three actions for a track-detail popup, picked by mode: request a download of the
 * popup's track, play that track as video, or open a confirmation alert for deleting the offline
 * copy. The owner is cast to AudioDetailMoreDialog in every branch, which then dismisses it and
 * sends a more-action analytics event numbered 2, 0 or 3.
 */
package unnamed

import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.R
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.audio.popup.AudioDetailMoreDialog
import app.audio.popup.DownloadConfirmListener

/**
 * Owner must be an AudioDetailMoreDialog or the cast throws ClassCastException; a mode other than
 * 0, 1 or 2 throws NullPointerException.
 */
class AudioDetailMoreClickListener(@JvmField val mode: Int, @JvmField val owner: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog: AudioDetailMoreDialog
        val d: AudioMethodUtil
        val track: Track
        when (mode) {
            0 -> {
                // The shared AudioMethodUtil is created on first use and reused by later clicks.
                if (AudioMethodUtil.instance == null) {
                    AudioMethodUtil.instance = AudioMethodUtil()
                }
                d = AudioMethodUtil.instance as AudioMethodUtil
                // The track is forced non-null, so a popup without a track throws here, before the
                // download starts or the popup is dismissed.
                track = (owner as AudioDetailMoreDialog).track!!
                d.requestDownloadTrack(track)
                (owner as AudioDetailMoreDialog).dismiss()
                GAEventSendUtil.sendMoreActionEvent(2)
            }

            1 -> {
                if (AudioMethodUtil.instance == null) {
                    AudioMethodUtil.instance = AudioMethodUtil()
                }
                d = AudioMethodUtil.instance as AudioMethodUtil
                track = (owner as AudioDetailMoreDialog).track!!
                d.playVideo(track)
                (owner as AudioDetailMoreDialog).dismiss()
                GAEventSendUtil.sendMoreActionEvent(0)
            }

            2 -> {
                dialog = owner as AudioDetailMoreDialog
                // An alert needs the screen's themed context; the application has no window for it.
                val builder = AlertDialogBuilder(dialog.activity!!)

                builder.setMessageText(
                        Utils.getApp().getString(R.string.audio_offline_delete))
                // The delete action goes on the negative button and hands the popup to
                // DownloadConfirmListener.
                builder.setNegativeButtonId(
                        R.string.app_delete, DownloadConfirmListener(dialog))
                builder.positiveButtonColor = ContextCompat.getColor(Utils.getApp(),
                        R.color.mark3)
                builder.setNeutralButtonId(R.string.app_cancel, null)
                builder.create().show()
                (owner as AudioDetailMoreDialog).dismiss()
                GAEventSendUtil.sendMoreActionEvent(3)
            }

            else -> throw NullPointerException()
        }
    }
}
