package org.ElvaNor.arch.api.model

import org.ElvaNor.arch.api.entity.Album

//专辑列表
data class AudioAlbum(
    val update: List<AudioUpdateItem>? = null,  //更新信息
    val list: ArrayList<Album>? = null  //专辑列表
)
