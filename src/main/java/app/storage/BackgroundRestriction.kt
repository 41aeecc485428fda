/*
 * Reports whether the system restricts this app's background work, through a shared instance made
 * on first use. The check takes ActivityManager from the top activity, or from the application
 * when no activity is on top. It returns false below API 28 (P) or when the service is missing.
 */
package app.storage

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import app.view.util.getApp
import app.view2.ActivityUtils

/**
 * 后台限制管理
 */
class BackgroundRestriction {

    var enable: Boolean

    companion object {
        @JvmField
        var sInstance: BackgroundRestriction? = null

        /** The shared instance, made on first use. */
        @JvmStatic
        val instance: BackgroundRestriction get() = sInstance ?: BackgroundRestriction().also { sInstance = it }
    }

    init {
        this.enable = true
    }

    /**
     * 检查后台限制
     */
    fun isBackgroundRestricted(): Boolean {
        val context = ActivityUtils.getTopActivity()
        val manager = (context ?: getApp()).getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            manager != null &&
            (manager.isBackgroundRestricted ?: false)
    }
}
