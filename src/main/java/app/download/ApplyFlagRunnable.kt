/*
 * Runnable singleton that restarts the app through AppUtils.relaunchApp(true) whenever run.
 */
package app.download

object ApplyFlagRunnable : Runnable {
    override fun run() {
        com.blankj.utilcode.util.AppUtils.relaunchApp(true)
    }
}
