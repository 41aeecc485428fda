/*
 * Declares the Album reads and writes the program calls, keyed mostly by a language string or a
 * row id. Each category query comes twice: a get method returning LiveData for observers, and a
 * load method returning a plain List for direct reads. Single-column setters sit beside whole-row
 * updates.
 */
package app.audio.db

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.entity.Album

/**
 * Access to the Album table (implemented by AlbumDaoImpl).
 */
interface DownloadCallback {

    fun getHymns(lan: String): LiveData<List<Album>>

    fun getHymnAlbums(lan: String): LiveData<List<Album>>

    fun getDailyGodWordAlbums(lan: String): LiveData<List<Album>>

    fun getReadingAlbums(lan: String): LiveData<List<Album>>

    fun loadAlbumsOfHymns(lan: String): List<Album>

    fun loadAlbumsOfHymnAlbum(lan: String): List<Album>

    fun loadAlbumsOfDailyGodWord(lan: String): List<Album>

    fun loadAlbumsOfReading(lan: String): List<Album>

    fun load(rowId: String): Album?

    fun getAlbumTitle(rowId: String): String?

    fun getAlbumCount(lan: String): Int

    fun getDeletedAlbums(lan: String): List<Album>

    fun insertAlbum(album: Album): Long

    fun insertAlbums(albums: List<Album>?)

    fun updateAlbumAll(albums: List<Album>)

    /**
     * Takes every editable column positionally, with rowId first, so callers must keep the
     * argument order exactly.
     */
    fun updateAlbum(rowId: String, id: String, title: String, originateFrom: String, imageUrl: String, category: String, orderNumber: Int, lan: String)

    fun applyAlbumUpdates(albums: List<Album>)

    fun updateTitle(rowId: String, title: String)

    fun updateOriginateFrom(rowId: String, originateFrom: String)

    fun updateMarks(rowId: String, renewMark: Int, deleteMark: Int)

    fun updateVersion(rowId: String, version: String)

    fun deleteAlbum(album: Album)
}
