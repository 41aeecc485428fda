/*
 * When run, asks the player activity to refresh its progress display.
 */
package app.audio.screens

import org.ElvaNor.audio.AudioPlayerActivity

class PlayerActivityRunnable(val activity: AudioPlayerActivity) : Runnable {

     override fun run() {
         activity.updateProgressUi()
    }
}
