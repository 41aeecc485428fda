package app.audio.listener

/**
 * Listen when the audio player's completion changes
 */
interface CompletionListener {
    /**
     * Called when playback finishes. It carries no data.
     */
    fun onCompleted()

}
