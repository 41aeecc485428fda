package org.ElvaNor.more.util

import app.view2.AppCheckUtils

/** Runnable posted after the app data has been cleared. */

internal object RestartAction : Runnable {
    /**
     * Posted with a 500 ms delay by cleanAppData once its clearing steps are done.
     */
    override fun run() {
        AppCheckUtils.restartApp(true)
    }
}
