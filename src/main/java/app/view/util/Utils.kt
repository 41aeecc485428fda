package app.view.util

import android.app.Application

/**
 * Object form of the application and night-mode helpers of this package.
 */
object Utils {
    @JvmStatic
    fun getApp(): Application = app.view.util.getApp()

    @JvmStatic
    fun isNightMode(): Boolean = app.view.util.isNightMode()
}
