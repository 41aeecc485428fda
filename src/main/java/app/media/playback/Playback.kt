package app.media.playback

import org.ElvaNor.arch.api.entity.Track

/**
 * One audio player as the music service drives it (implemented by com.service.playback.ExoPlayer).
 */
interface Playback {

    /** Prepares the track; false when it can't be played (an error has been reported). */
    fun play(track: Track): Boolean

    fun isPlaying(): Boolean

    fun setVolume(volume: Float): Boolean

    fun release()

    interface Callback {
        fun onPlaybackStatusChanged()

        fun onPlaybackError(track: Track?, error: String)
    }
}
