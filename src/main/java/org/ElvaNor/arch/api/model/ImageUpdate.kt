/*
 * Lists image update items for hymn, reading and dailyGodWord, each nullable.
 */
package org.ElvaNor.arch.api.model

data class ImageUpdate(
    val hymn: List<ImageUpdateItem>? = null,
    val reading: List<ImageUpdateItem>? = null,
    val dailyGodWord: List<ImageUpdateItem>? = null
)
