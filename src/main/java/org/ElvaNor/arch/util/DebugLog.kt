/*
 * Appends numbered lines to debug_log.txt in the app cache directory through one lazily created
 * instance, and does nothing in release builds.
 */
package org.ElvaNor.arch.util

import app.view.util.Utils
import org.ElvaNor.arch.BuildConfig
import java.io.File

class DebugLog private constructor() {
    companion object {
        private val instance = lazy { DebugLog() }
        fun getInstance(): DebugLog {
            return instance.value
        }
    }

    var logFile: File? = null

    /**
     * Kept in memory only, so numbering restarts at 0 each process while older lines stay in the
     * file.
     */
    private var logCount = 0

    fun appendLog(s: String) {
        if (BuildConfig.BUILD_TYPE != "release") {
            if (logFile == null) {
                logFile = File(Utils.getApp().cacheDir, "debug_log.txt")
            }
            logFile?.appendText("\n $logCount : $s")
            logCount++
        }

    }


}
