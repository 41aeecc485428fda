package org.ElvaNor.audio.config

/**
 * The audio settings under the name the audio screens use; every value is stored by
 * app.audio.config.AudioDataConfig, so all instances read the same preferences.
 */
class AudioDataConfig : app.audio.config.AudioDataConfig() {

    companion object {
        @JvmField
        var instance: AudioDataConfig = AudioDataConfig()

        var mInstance: AudioDataConfig
            get() = instance
            set(value) {
                instance = value
            }

        fun getInstance(): AudioDataConfig = instance

        fun get(): AudioDataConfig = instance

        fun getIns(): AudioDataConfig = instance
    }
}
