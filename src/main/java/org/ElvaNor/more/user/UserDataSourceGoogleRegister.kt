/*
 * Registers a Google user from a JSON object, then stores the returned profile under the given
 * email. The loader strips backslashes from the JSON text and sends it with the transformed device
 * sequence. On success, the names and userSignature are transformed, a relative avatar gets the
 * base URL, and the user is saved with status 1 and accountType 2. The callback gets 1 on a save
 * and -1000 on a failed save or any exception. Error code -2 logs out, and other codes are
 * forwarded.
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
import org.json.JSONObject

internal class UserDataSourceGoogleRegister(
    val controller: UserDataSource,
    private val userObj: JSONObject,
    private val email: String
) : (UserRequest<User, BaseModel<User>>) -> Unit {

    override fun invoke(userRequest: UserRequest<User, BaseModel<User>>) {
        userRequest.setLoader {
            // Removing every backslash also removes the escape characters that JSONObject.toString
            // inserts.
            val fbUser = userObj.toString().replace("\\", "")
            val sequence = DeviceIdUtil.getInstance().sequence
            AppClient.api.registerGoogleUser(fbUser, a.S(sequence, null, 1))
        }

        userRequest.onSuccess = { goUser ->
            try {
                // The constructor email becomes the session user id, replacing whatever userId the
                // server returned.
                goUser.userId = email
                goUser.firstName = a.L(goUser.firstName!!, null, 1)
                goUser.lastName = a.L(goUser.lastName!!, null, 1)
                if (!goUser.avatar.isNullOrEmpty() && !goUser.avatar!!.startsWith("http", ignoreCase = true)) {
                    goUser.avatar = AppClient.getBaseUrl() + goUser.avatar
                }

                // A null userSignature, like a null name above, throws through !! and ends in
                // callback -1000.
                goUser.userSignature = a.L(goUser.userSignature!!, null, 1)

                goUser.status = 1
                goUser.accountType = 2
                if (UserSession.updateUser(goUser)) {
                    //注册成功后要发出更新改变
                    (controller.callback?.invoke(1))
                } else {
                    (controller.callback?.invoke(-1000))
                }
            } catch (e: Exception) {
                (controller.callback?.invoke(-1000))
            }
        }

        // Code 0 gets no special case here and is forwarded unchanged, unlike in the Google login
        // class.
        userRequest.onError = { code, _ ->
            when (code) {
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
