package app.display

import android.provider.Settings
import app.view.util.getApp
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils

/**
 * Screen and window sizes in px, and whether the user has locked the screen rotation.
 */
object DisplayInfo {
    fun appScreenWidth(): Int = ScreenUtils.getAppScreenWidth()

    fun appScreenHeight(): Int = ScreenUtils.getAppScreenHeight()

    fun screenWidth(): Int = ScreenUtils.getScreenWidth()

    fun screenHeight(): Int = ScreenUtils.getScreenHeight()

    fun statusBarHeight(): Int = BarUtils.getStatusBarHeight()

    /** True when auto-rotate is off in the system settings. */
    fun isOrientationPinned(): Boolean =
        Settings.System.getInt(getApp().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0
}
