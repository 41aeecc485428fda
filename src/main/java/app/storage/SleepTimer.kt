/*
 * Runs a sleep countdown on the main looper through one shared instance. start posts timeTask,
 * which takes one second off time per run and reposts itself while time stays positive. At zero it
 * calls playNext if playing and resets selectedBtnId to R.id.btn_close_timing. The listener, if
 * set, gets the remaining milliseconds on each run.
 */
package app.storage

import android.os.Handler
import android.os.Looper
import app.audio.listener.DurationListener
import app.player.remote.MusicPlayerRemote
import org.ElvaNor.audio.R

/**
 * 播放定时管理
 */
class SleepTimer {

    companion object {
        @JvmField
        var instance: SleepTimer? = null
        
        @JvmStatic
        fun getInstance(): SleepTimer {
            if (instance == null) {
                instance = SleepTimer()
            }
            return instance as SleepTimer
        }
    }

    var handler: Handler? = null

    var time: Long = 0
    var selectedBtnId: Int = R.id.btn_close_timing

    var durationListener: DurationListener? = null

    init {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
    }

    val timeTask = object : Runnable {
        override fun run() {
            time -= 1000
            if (time > 0) {
                handler!!.postDelayed(this, 1000)
            } else {
                if (MusicPlayerRemote.isPlaying()) {
                    MusicPlayerRemote.playNext()
                }
                time = 0
                handler?.removeCallbacks(this)
                selectedBtnId = R.id.btn_close_timing
            }
            if (durationListener != null) {
                durationListener?.onDurationChanged(time)
            }
        }
    }

    fun start(minute: Int, selectedBtnId: Int) {
        this.selectedBtnId = selectedBtnId
        // 30 minutes give 1,800,000 ms; the first run is immediate, so the listener first sees
        // 1,799,000. Zero or less skips the countdown and reports 0 at once.
        val key = minute * 60 * 1000.toLong()
        time = 0
        // Removing any pending run first keeps a restart from driving two countdowns.
        handler?.removeCallbacks(timeTask)
        if (key > 0) {
            time = key
            handler?.post(timeTask)
        } else {
            time = 0
            if (durationListener != null) {
                durationListener?.onDurationChanged(time)
            }
        }
    }
}
