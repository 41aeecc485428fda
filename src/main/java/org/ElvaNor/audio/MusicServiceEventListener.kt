package org.ElvaNor.audio

/**
 * What the audio screens hear from the music service: AudioBaseMainActivity receives the service's
 * broadcasts and passes each one to every listener added with addListener.
 */
interface MusicServiceEventListener {
    fun onServiceConnected()

    fun onServiceDisconnected()

    fun onQueueChanged()

    fun onPlayingMetaChanged()

    fun onPlayStateChanged()

    fun onRepeatModeChanged()

    fun onShuffleModeChanged()
}
