package org.ElvaNor.audio.AudioRoom

import org.ElvaNor.arch.api.entity.Album

/**
 * 按专辑id和当前语言，在曲目数据中更新专辑标题
 */
internal suspend fun AudioDataSource.updateAlbumLanguage(
    album: Album,
    source: AudioDataSource,
    type: String
) = trackDao?.updateAlbumTitle(album.title, album.id, source.language)
