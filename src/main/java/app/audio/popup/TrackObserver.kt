/*
 * Observer that stores each emitted value on the dialog as its track, cast to Track, then
 * refreshes the download icon.
 */
package app.audio.popup

import androidx.lifecycle.Observer
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.popup.AudioDetailMoreDialog

class TrackObserver<T>(private val dialog: AudioDetailMoreDialog) : Observer<T?> {
    override fun onChanged(track: T?) {
        dialog.track = track as Track?
        dialog.updateDownloadIcon()
    }
}
