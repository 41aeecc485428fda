/*
 * Keeps a newest-first list of tracks for the shared instance; add and remove are synchronized on
 * it and match tracks by rowId, and add trims the list to MAX_SIZE.
 */
package app.library.history

import org.ElvaNor.arch.api.entity.Track

/**
 * The tracks played in this session, most recent first, one entry per track.
 */
class TrackHistory private constructor() {

    val tracks = ArrayList<Track>()

    @Synchronized
    fun add(track: Track?) {
        if (track == null) return
        // Removing every entry with the same rowId first means a replayed track moves to the
        // front.
        tracks.removeAll { it.rowId == track.rowId }
        tracks.add(0, track)
        // Each add grows the list by at most one, so dropping the last, oldest entry keeps it at
        // 100.
        if (tracks.size > MAX_SIZE) tracks.removeAt(tracks.size - 1)
    }

    @Synchronized
    fun remove(track: Track?) {
        if (track == null) return
        tracks.removeAll { it.rowId == track.rowId }
    }

    companion object {
        private const val MAX_SIZE = 100

        @JvmField
        val instance = TrackHistory()
    }
}
