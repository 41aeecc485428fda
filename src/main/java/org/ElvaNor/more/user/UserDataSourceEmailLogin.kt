/*
 * Logs in with an email user id and a password, then stores the returned profile as the session
 * user. The loader transforms the id and the password, lowercases the transformed password, adds
 * the device sequence and calls the login endpoint. On success, names are transformed, the
 * password is stored in transformed form, and a relative avatar gets the base URL. The user is
 * then saved with accountType 0 and status 1. Callbacks report 1 on a save and -1000 on a failed
 * save or any exception. Errors map 0 to -900 or 0, -2 to logout and all other codes to -1.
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
import v.a0.b

internal class UserDataSourceEmailLogin(
    val controller: UserDataSource,
    private val userId: String,
    private val password: String
) : (UserRequest<User, BaseModel<User>>) -> Unit {

    override fun invoke(userRequest: UserRequest<User, BaseModel<User>>) {

        userRequest.setLoader {
            val uid = a.S(userId, null, 1)
            val pwd = b.m(password).lowercase()
            val sequence = DeviceIdUtil.getInstance().sequence
            AppClient.api.userLogin(uid, pwd, sequence)
        }

        userRequest.onSuccess = { user ->
            try {
                // The !! asserts make a null first or last name throw, and the catch turns that
                // into callback -1000 with nothing saved.
                user.firstName = a.L(user.firstName!!, null, 1)
                user.lastName = a.L(user.lastName!!, null, 1)
                val CB_KEY =
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPBgJVFl2nPLEckYpFb5VkOWgcBMOFC7jBeJR6QieSrKZlnf656/YTlQcRsgF3/XoVNca4uOxz3Vbqz3lAYPm4KwOR6zgHjvi8SxwDsvyjKwJwe9WZNwaLd9RmHejx1Rx3Ap9Y6gjNjGS5ubVjtb4JUr7bW/mvNZufDK6LhA2whQIDAQAB"
                // The stored pwd is built from the raw constructor password and the fixed string
                // above, not from the lowercased value the loader sent.
                user.pwd = a.R(password, CB_KEY)
                if (!user.avatar.isNullOrEmpty() && !user.avatar!!.startsWith("http", ignoreCase = true)) {
                    user.avatar = AppClient.getBaseUrl() + user.avatar
                }

                user.accountType = 0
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

        userRequest.onError = { code, _ ->
            when (code) {
                // For code 0, an active session is moved to status 3 and reported as -900; without
                // an active session, 0 is reported and the status is unchanged.
                0 -> {
                    if (UserSession.isStatusActive) {
                        UserSession.updateStatus(3)
                        (controller.callback?.invoke(-900))
                    } else {
                        (controller.callback?.invoke(0))
                    }
                }

                -2 -> {
                    UserDataSource.logout(controller)
                }

                else -> {
                    (controller.callback?.invoke(-1))
                }
            }
        }
    }
}
