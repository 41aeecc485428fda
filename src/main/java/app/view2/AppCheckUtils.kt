package app.view2

import android.app.Application
import com.blankj.utilcode.util.AppUtils as UtilAppUtils
import com.blankj.utilcode.util.Utils

/** App state and version checks over utilcode's AppUtils. */
object AppCheckUtils {

    /** From Android 8 a service may only be started while the app is in the foreground. */
    @JvmStatic
    fun isServiceStartAllowed(): Boolean = UtilAppUtils.isAppForeground()

    @JvmStatic
    fun getAppVersion(): String = UtilAppUtils.getAppVersionName()

    @JvmStatic
    fun getVersionName(): String = UtilAppUtils.getAppVersionName()

    @JvmStatic
    fun checkPackage(packageName: String): Boolean = UtilAppUtils.isAppInstalled(packageName)

    /** Starts the launcher activity again; with killProcess the old process ends. */
    @JvmStatic
    fun restartApp(killProcess: Boolean) = UtilAppUtils.relaunchApp(killProcess)
}

/** App helpers (obfuscated name): d relaunches the app. */
object a {
    @JvmStatic
    fun d(killProcess: Boolean) = AppCheckUtils.restartApp(killProcess)
}

/** Initialisation of the utilities (obfuscated name). */
object l {
    @JvmStatic
    fun a(app: Application) = Utils.init(app)
}

/** Told when the app goes to the foreground (e) or the background (y). */
interface c0_2 : Utils.OnAppStatusChangedListener {
    fun e(activity: android.app.Activity)

    fun y(activity: android.app.Activity)

    override fun onForeground(activity: android.app.Activity) = e(activity)

    override fun onBackground(activity: android.app.Activity) = y(activity)
}
