/*
 * Replaces the stored playlist with the given tracks in their list order. Each track becomes an
 * AudioPlaylist row holding its rowId, its language and a zero-based order number, so three tracks
 * get 0, 1 and 2. The old playlist is then cleared, and the new rows are inserted in one call.
 */
package org.ElvaNor.audio.AudioRoom

import org.ElvaNor.arch.api.entity.AudioPlaylist
import org.ElvaNor.arch.api.entity.Track

class SavePlaylistTrackIdBlock(
    private val dataSource: AudioDataSource,
    private val tracks: List<Track>,
) {
    fun run() {
        val playlist: MutableList<AudioPlaylist> = ArrayList()
        var orderNumber = 0
        val tracksTmp: MutableList<Track> = ArrayList()
        tracksTmp.addAll(tracks)
        for (track in tracksTmp) {
            val audioPlaylist = AudioPlaylist()
            audioPlaylist.rowId = track.getRowId()
            audioPlaylist.orderNumber = orderNumber++
            audioPlaylist.lan = track.getLan()
            playlist.add(audioPlaylist)
        }
        dataSource.clearPlaylist()
        // When playlistDao is null, the clear above has still run and nothing is inserted.
        dataSource.playlistDao?.insert(playlist)
    }

}
