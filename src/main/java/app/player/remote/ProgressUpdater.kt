package app.player.remote

import android.os.Handler
import android.os.Looper

/**
 * Runs onTick on the main thread every half second between start() and stop().
 */
class ProgressUpdater {

    var onTick: Runnable? = null

    private val handler = Handler(Looper.getMainLooper())

    private val tick = object : Runnable {
        override fun run() {
            handler.postDelayed(this, INTERVAL_MS)
            // After the next tick is posted, so that a stop() called from onTick ends the ticks.
            onTick?.run()
        }
    }

    fun start() {
        handler.removeCallbacks(tick)
        handler.post(tick)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    companion object {
        private const val INTERVAL_MS = 500L
    }
}
