package app.view2

import com.blankj.utilcode.util.PermissionUtils

/** Asks for runtime permissions through utilcode's PermissionUtils and reports to the callback. */
class PermissionRequest(private val permissions: Array<String>) {

    constructor(permission: String) : this(arrayOf(permission))

    /** Granted calls onGranted, else onDenied; their defaults hand on to onSuccess and onFailure. */
    interface PermissionCallback : PermissionUtils.SimpleCallback {
        override fun onGranted() = onSuccess()

        override fun onDenied() = onFailure()

        fun onSuccess() {}

        fun onFailure() {}
    }

    interface Callback : PermissionCallback

    var callback: PermissionCallback? = null

    fun callback(callback: PermissionCallback): PermissionRequest {
        this.callback = callback
        return this
    }

    fun request() {
        val request = PermissionUtils.permission(*permissions)
        callback?.let { request.callback(it) }
        request.request()
    }

    companion object {
        @JvmStatic
        fun isGranted(vararg permissions: String): Boolean = PermissionUtils.isGranted(*permissions)

        @JvmStatic
        fun hasPermission(permission: String): Boolean = PermissionUtils.isGranted(permission)
    }
}
