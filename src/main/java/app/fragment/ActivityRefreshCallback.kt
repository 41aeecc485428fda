/*
 * Permission-request callback that starts the activity's user session whether permission is
 * granted or refused, initializing the device id first only on success.
 */
package app.fragment

import app.common.DeviceIdUtil
import app.view2.PermissionRequest
import org.ElvaNor.CAGLite.app.MainActivity

class ActivityRefreshCallback(private val activity: MainActivity):PermissionRequest.PermissionCallback{
    override fun onSuccess() {
            DeviceIdUtil.getInstance().init()
            activity.initUserSession()
        }

        override fun onFailure() {
            activity.initUserSession()
        }
}
