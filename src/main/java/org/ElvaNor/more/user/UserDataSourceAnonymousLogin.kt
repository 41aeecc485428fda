/*
 * Sends an anonymous login for this device and, on success, saves the returned client id locally.
 * The loader reads the device sequence and calls the anonymous login endpoint. The success handler
 * resets the session status, writes the client id to the device table and to the in-memory current
 * user, and then reports -901. An error code of -2 logs the controller out.
 */
package org.ElvaNor.more.user

import app.common.DeviceIdUtil
import app.data.dao.UserSession
import app.core.data.source.UserDataSource
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.User
import org.ElvaNor.arch.api.util.UserRequest
import org.ElvaNor.more.db.UserDb
import com.blankj.utilcode.util.Utils

internal class UserDataSourceAnonymousLogin(val controller: UserDataSource): (UserRequest<User, BaseModel<User>>) -> Unit {

    override fun invoke(userRequest: UserRequest<User, BaseModel<User>>) {
        userRequest.setLoader {
            val sequence = DeviceIdUtil.getInstance().sequence
            AppClient.api.anonymousLogin(sequence)
        }

        userRequest.onSuccess = { user ->
            try {
                // The status is reset before the client id is written. An exception in any of
                // these steps is swallowed, so the -901 callback is skipped and no other code is
                // reported.
                UserSession.updateStatus(0)
                UserDb.getDatabase(Utils.getApp()).getDeviceDao().updateClientId(user.clientId)
                UserSession.currentUser.clientId = user.clientId
                (controller.callback?.invoke(-901))
            } catch (e: Exception) {

            }
        }

        userRequest.onError = { code, _ ->
            when (code) {
                -2 -> {
                    // Only -2 is handled; every other error code leaves the controller callback
                    // uncalled.
                    UserDataSource.logout(controller)
                }
            }
        }
    }
}
