package app.audio.listener

/**
 * Listen when the audio player's position changes
 */
interface PositionListener {
    /**
     * Called with the player's new position.
     */
    fun onPositionChanged(position: Int)

}
