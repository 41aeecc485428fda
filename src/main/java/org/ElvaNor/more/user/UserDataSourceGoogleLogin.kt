/*
 * Logs in with a Google user id and signature, then stores the returned profile as the session
 * user. Unlike the email and Facebook logins, the device sequence is also transformed before it is
 * sent. On success, the userId is set, the names and userSignature are transformed, a relative
 * avatar gets the base URL, and the user is saved with accountType 2 and status 1. The callback
 * fires with 1 only when the save succeeds, and an exception reports -1000.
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

internal class UserDataSourceGoogleLogin(
    val controller: UserDataSource,
    private val userId: String,
    private val userSignature: String
) : (UserRequest<User, BaseModel<User>>) -> Unit {

    override fun invoke(userRequest: UserRequest<User, BaseModel<User>>) {
        userRequest.setLoader {
            val uid = a.S(userId, null, 1)
            val accessToken = a.S(userSignature, null, 1)
            val sequence = DeviceIdUtil.getInstance().sequence
            // The sequence goes through the same transform as the id and the token; the Google
            // register class does this too.
            val seq = a.S(sequence, null, 1)
            AppClient.api.loginGoUser(uid, accessToken, seq)
        }

        userRequest.onSuccess = { user ->
            try {
                user.userId = userId
                user.firstName = a.L(user.firstName!!, null, 1)
                user.lastName = a.L(user.lastName!!, null, 1)
                if (!user.avatar.isNullOrEmpty() && !user.avatar!!.startsWith("http", ignoreCase = true)) {
                    user.avatar = AppClient.getBaseUrl() + user.avatar
                }

                user.userSignature = a.L(user.userSignature!!, null, 1)
                user.accountType = 2
                user.status = 1
                // When updateUser returns false, no callback fires at all; there is no -1000
                // branch, unlike the other login classes.
                if (UserSession.updateUser(user)) {
                    (controller.callback?.invoke(1))
                }
            } catch (e: Exception) {
                (controller.callback?.invoke(-1000))
            }
        }

        userRequest.onError = { code, _ ->
            when (code) {
                -2 -> {
                    UserDataSource.logout(controller)
                }

                0 -> {
                    // Code 0 reports -900 only when the session is active; otherwise the callback
                    // is not called.
                    if (UserSession.isStatusActive) (controller.callback?.invoke(-900))
                }

                else -> {
                    (controller.callback?.invoke(code))
                }
            }
        }
    }
}
