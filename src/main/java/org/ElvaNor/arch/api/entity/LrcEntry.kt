package org.ElvaNor.arch.api.entity

/**
 * One timed lyric line: time in milliseconds from the start of the track.
 */
data class LrcEntry(val time: Long, val text: String)
