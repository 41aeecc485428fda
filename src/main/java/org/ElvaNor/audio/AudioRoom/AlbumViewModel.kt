/*
 * Exposes four album lists as LiveData, each taken once at construction from the shared
 * AudioDataSource DAO and filtered by that source's language.
 */
package org.ElvaNor.audio.AudioRoom

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.entity.Album

class AlbumViewModel(application: Application) : AndroidViewModel(application) {

    val hymns: LiveData<List<Album>>
    val hymnAlbums: LiveData<List<Album>>
    val dailyGodWordAlbums: LiveData<List<Album>>
    val readingAlbums: LiveData<List<Album>>

    init {
        val dataSource = AudioDataSource.instance
        // Each !! throws NullPointerException here if albumDao or a query result is null; the
        // language is read only once, so these lists keep their original language.
        hymns = dataSource.albumDao?.getHymns(dataSource.language)!!
        hymnAlbums = dataSource.albumDao?.getHymnAlbums(dataSource.language)!!
        dailyGodWordAlbums = dataSource.albumDao?.getDailyGodWordAlbums(dataSource.language)!!
        readingAlbums = dataSource.albumDao?.getReadingAlbums(dataSource.language)!!
    }

}
