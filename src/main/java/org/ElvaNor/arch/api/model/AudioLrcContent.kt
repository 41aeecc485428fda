/*
 * Holds one song's lrc text and its ids; rowId defaults to 0, the others to null.
 */
package org.ElvaNor.arch.api.model

data class AudioLrcContent(
    val rowId: Int? = 0,      // 项目唯一ID
    val hymnId: String? = null,// 歌曲ID
    val content: String? =null   // lrc内容
)
