/*
 * Groups two track lists, shxg and jlsg, each with high, low and lyrics URLs, plus updates; every
 * field defaults to null.
 */
package org.ElvaNor.arch.api.model

import org.ElvaNor.arch.api.entity.Track

data class HymnList(
    val shxgHighUrl: String? = null,
    val jlsglyricsUrl: String? = null,
    val shxg: List<Track>? = null,
    val shxgLowUrl: String? = null,
    val jlsgLowUrl: String? = null,
    val shxglyricsUrl: String? = null,
    val jlsg: List<Track>? = null,
    val jlsgHighUrl: String? = null,
    val update: List<TrackUpdate>? = null
)
