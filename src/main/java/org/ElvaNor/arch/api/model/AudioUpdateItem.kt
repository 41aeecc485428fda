package org.ElvaNor.arch.api.model

/**
 * 音频更新对象
 * */
data class AudioUpdateItem(val id: String? = null, val updateType: String? = null)
