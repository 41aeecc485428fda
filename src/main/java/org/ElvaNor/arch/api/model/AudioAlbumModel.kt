/*
 * Groups an album's tracks, update entries, version and low and high quality URLs; every field
 * defaults to null.
 */
package org.ElvaNor.arch.api.model

import org.ElvaNor.arch.api.entity.Track

data class AudioAlbumModel(
    val lowUrl: String? = null,  //低质量地址
    val update: List<TrackUpdate>? = null,  //更新信息
    val list: List<Track>? = null,  //专辑歌曲
    val highUrl: String? = null,  //高质量地址
    val version: Int? = null  //专辑版本
)
