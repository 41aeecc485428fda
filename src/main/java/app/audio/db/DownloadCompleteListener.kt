/*
 * Declares the Track reads and writes the program calls, mostly filtered by a language string plus
 * an album, row or other identifier. Reads come as LiveData for observers, or as plain Lists and
 * single values for direct use. Writes range from bulk list inserts and updates to single-column
 * setters for the renew, delete, downloaded and title values. Searches take a key string, and two
 * of them also take a list of row ids.
 */
package app.audio.db

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.entity.Track

/**
 * Access to the Track table (implemented by TrackDaoImpl).
 */
interface DownloadCompleteListener {

    fun observeDownloadedTracks(identifier: String, key: String, language: String): LiveData<List<Track>>

    fun getDownloadedTracks(identifier: String, key: String, language: String): List<Track>

    fun countTracks(identifier: String, key: String, language: String): Int

    fun observeUndeletedTracks(albumId: String, type: String, lan: String): LiveData<List<Track>>

    fun getUndeletedTracks(albumId: String, type: String, lan: String): List<Track>

    fun getPendingTitle(identifier: String): String?

    fun getDeleteMark(identifier: String): Int

    fun getRecentRowIds(language: String): List<String>

    fun getRecentTracks(language: String): List<Track>

    fun getTrackLiveData(language: String): LiveData<List<Track>>

    fun getTrackByRowId(rowId: String): Track?

    fun observeTrack(rowId: String): LiveData<Track>

    fun insertTracks(list: List<@JvmSuppressWildcards Track>)

    fun updateTracks(list: List<@JvmSuppressWildcards Track>)

    /**
     * Takes every editable column positionally with the target rowId last; many arguments share a
     * type, so callers must keep the order exactly.
     */
    fun updateTrack(albumId: String?, title: String?, albumTitle: String?, name: String?, type: String?, duration: Long, url: String?,
                    sizeLow: Long, hymnAlbum: String?, share: String?, videoId: String?, lastModified: Long, orderNumberInt: Int,
                    downloaded: Int, rowId: String?)

    fun updateRenewMark(identifier: String, value: Int)

    fun updateLrcRenew(identifier: String, value: Int)

    fun updateMarks(identifier: String, renewMark: Int, deleteMark: Int, downloaded: Int)

    fun updateMarksAndReset(identifier: String, renewMark: Int, deleteMark: Int, downloaded: Int)

    fun updateOfflineTitle(string: String, identifier: String)

    fun updateOfflineTitleAndName(identifier: String, downloaded: Int, offlineTitle: String, offlineName: String)

    fun updateDownloaded(identifier: String, downloaded: Int)

    fun updateAlbumTitle(albumTitle: String, albumId: String, lan: String)

    fun getDownloaded(identifier: String): Int

    fun deleteByRowId(identifier: String)

    fun deleteListByRowId(rowIds: List<String>)

    fun delete()

    fun applyUpdates(lan: String)

    fun resetUpdateState(lan: String)

    fun getTracksNeedRenewMark(): List<Track>

    fun getTrackRowIdList(albumRowId: String): List<String>

    fun updateDownloadStatus(rowIds: List<String>)

    fun getDownloadedNewSongs(rowIds: List<String>, lan: String): List<Track>

    fun getHymnAlbumTracks(hymnAlbum: String, lan: String): List<Track>

    fun getDownloadedHymnAlbumTracks(hymnAlbum: String, lan: String): List<Track>

    fun getHymnTrackCount(lan: String): Int

    fun getPlaylistTracks(lan: String): List<Track>

    fun searchTracks(lan: String, rowIds: List<String>, key: String): List<Track>

    fun searchDownloadedTracks(lan: String, rowIds: List<String>, key: String): List<Track>

    fun searchHymnTracks(lan: String, key: String): List<Track>

    fun searchDailyGodWordTracks(lan: String, key: String): List<Track>

    /**
     * Unlike the other search methods, key comes before lan here, so positional callers must swap
     * the order.
     */
    fun searchReadingTracks(key: String, lan: String): List<Track>
}
