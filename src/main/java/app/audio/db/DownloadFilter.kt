package app.audio.db

import org.ElvaNor.arch.api.entity.AudioPlaylist

/**
 * Access to the AudioPlaylist table (implemented by AudioPlaylistDaoImpl).
 */
interface DownloadFilter {

    fun insert(playlist: List<AudioPlaylist>)

    fun deleteAll(lan: String)
}
