/*
 * Logs in with a Facebook user id and signature, then stores the returned profile as the session
 * user. The loader transforms the id and the signature, which is sent as the access token
 * argument, and sends them with the raw device sequence. On success, the first name, last name and
 * userSignature are transformed, and a relative avatar gets the base URL. The user is then saved
 * with accountType 1 and status 1. Callbacks report 1 on a save and -1000 on a failed save or any
 * exception.
 */
package org.ElvaNor.more.user

import app.common.DeviceIdUtil
import app.data.dao.UserSession
import app.core.data.source.UserDataSource
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.User
import org.ElvaNor.arch.api.util.UserRequest

internal class UserDataSourceFbLogin(val controller: UserDataSource,
                                     private val userId: String,
                                     private val fixUserSignature: String) :
    (UserRequest<User, BaseModel<User>>) -> Unit {

    override fun invoke(userRequest: UserRequest<User, BaseModel<User>>) {
        userRequest.setLoader {
            val uid = a.S(userId, null, 1)
            val accessToken = a.S(fixUserSignature, null, 1)
            val sequence = DeviceIdUtil.getInstance().sequence
            AppClient.api.loginWithFacebook(uid, accessToken, sequence)
        }

        userRequest.onSuccess = { user ->
            try {
                user.firstName = a.L(user.firstName!!, null, 1)
                user.lastName = a.L(user.lastName!!, null, 1)
                // Each of the three !! asserts throws on a null field, and the catch reports -1000
                // without saving.
                user.userSignature = a.L(user.userSignature!!, null, 1)
                if (!user.avatar.isNullOrEmpty() && !user.avatar!!.startsWith("http", ignoreCase = true)) {
                    user.avatar = AppClient.getBaseUrl() + user.avatar
                }

                // accountType 1 marks the Facebook account, where email uses 0, Google uses 2 and
                // anonymous uses -1.
                user.accountType = 1
                user.status = 1
                user.userId = userId
                if (UserSession.updateUser(user)) {
                    (controller.callback?.invoke(1))
                } else {
                    (controller.callback?.invoke(-1000))
                }
            } catch (e: Exception) {
                (controller.callback?.invoke(-1000))
            }
        }

        // Error codes map as follows: -1 stays -1, and -2 logs out. Code 0 gives -900 when the
        // session is active and 0 otherwise; unlike the email login, the session status is not
        // changed. Any other code is forwarded unchanged.
        userRequest.onError = { code, _ ->
            when (code) {
                -1 -> {
                    (controller.callback?.invoke(-1))
                }

                0 -> {
                    if (UserSession.isStatusActive) {
                        (controller.callback?.invoke(-900))
                    } else {
                        (controller.callback?.invoke(0))
                    }
                }

                -2 -> {
                    UserDataSource.logout(controller)
                }

                else -> {
                    (controller.callback?.invoke(code))
                }
            }
        }
    }
}
