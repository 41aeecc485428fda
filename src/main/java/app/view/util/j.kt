package app.view.util

import android.app.Application

/**
 * Short-named entry points to the helpers of this package: m converts dp to px, q gives the
 * application and z tells whether night mode is on.
 */
object j {
    @JvmStatic
    fun m(dp: Float): Int = floatDpToPx(dp)

    @JvmStatic
    fun q(): Application = getApp()

    @JvmStatic
    fun z(): Boolean = isNightMode()
}
