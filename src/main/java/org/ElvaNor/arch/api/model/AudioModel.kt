/*
 * Groups audio albums, a hymn list, an image update, image strings, a base URL and per-section
 * version numbers into one value.
 */
package org.ElvaNor.arch.api.model

/**
 * Every property defaults to null, so absent fields are allowed.
 */
data class AudioModel(
        val hymnAlbum: AudioAlbum? = null,
        val imageDailyGodWord: String? = null,
        val readingVersion: Int? = null,
        val hymnListVersion: Int? = null,
        val reading: AudioAlbum? = null,
        val dailyGodWord: AudioAlbum? = null,
        val hymnList: HymnList? = null,
        val dailyGodWordVersion: Int? = null,
        val imageUpdate: ImageUpdate? = null,
        val baseUrl: String? = null,
        val hymnsVersion: Int? = null,
        val hymns: AudioAlbum? = null,
        val imageSong: String? = null,
        val imageReading: String? = null
)
