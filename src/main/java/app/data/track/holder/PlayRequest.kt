/*
 * Holds a queue index, an autoPlay flag and an optional Track; the two-argument constructor leaves
 * track null.
 */
package app.data.track.holder

import org.ElvaNor.arch.api.entity.Track

/**
 * 播放请求
 */
class PlayRequest(var index: Int, var autoPlay: Boolean, track: Track?) {
    var track: Track? = null

    @JvmOverloads
    constructor(index: Int, autoPlay: Boolean = false) : this(index, autoPlay, null)

    init {
        this.track = track
    }
}
