package app.audio.listener

/**
 * Listen when the audio player's duration changes
 */
interface DurationListener {
    /**
     * Called with the new duration as a Long.
     */
    fun onDurationChanged(duration: Long)

}
