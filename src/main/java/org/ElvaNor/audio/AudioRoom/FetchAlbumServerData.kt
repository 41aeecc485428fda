/*
 * Picks the server album-list request by album category: "reading" albums go to getReadingList,
 * and every other category goes to getDailyGodWordList.
 */
package org.ElvaNor.audio.AudioRoom

import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.model.AudioAlbumModel
import org.ElvaNor.arch.api.model.BaseModel

/**
 * The language comes from the source argument, not the receiver.
 */
internal suspend fun AudioDataSource.fetchAlbumServerData(
    album: Album,
    source: AudioDataSource
):
        BaseModel<AudioAlbumModel> = when (album.category) {
    "reading" -> AppClient.api.getReadingList(album.version, album.id, source.language)

    else -> AppClient.api.getDailyGodWordList(album.version, album.id, source.language)
}
