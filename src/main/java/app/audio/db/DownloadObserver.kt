/*
 * Declares AlbumImage writes (a bulk insert, a single insert returning a Long, an update) and
 * lookups or deletion by row, album and language.
 */
package app.audio.db

import org.ElvaNor.arch.api.entity.AlbumImage

/**
 * Access to the AlbumImage table (implemented by AlbumImageDaoImpl).
 */
interface DownloadObserver {

    fun insert(images: List<AlbumImage>)

    fun insert(image: AlbumImage): Long

    fun update(image: AlbumImage)

    fun getImageName(rowId: String): String?

    fun getAlbumImageEntity(albumId: String, lan: String): List<AlbumImage>

    fun deleteImageByAlbumRowId(albumRowId: String)
}
