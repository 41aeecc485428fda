/*
 * Exposes the recent tracks and a per-row track observer from the AudioDataSource singleton as
 * LiveData.
 */
package org.ElvaNor.audio.AudioRoom

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.entity.Track

class TrackViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This LiveData is obtained once, when the ViewModel is created.
     */
    var tracks: LiveData<List<Track>> = AudioDataSource.getInstance().getRecentTracksLiveData()

    fun getTrackByRowId(rowId: String): LiveData<Track> {
        // The !! throws if trackDao is null.
        return AudioDataSource.getInstance().trackDao!!.observeTrack(rowId)
    }
}
