/*
 * When run, tells the detail activity to show its content.
 */
package app.audio.screens

import org.ElvaNor.audio.AudioDetailActivity

class AudioDetailRunnable(val activity: AudioDetailActivity) : Runnable {
    override fun run() {
        activity.showContent()
    }

}
