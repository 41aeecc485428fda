/*
 * Registers an email user from a prepared parameter string plus the device sequence, then saves
 * the returned user locally. The saved user has accountType 0, status 1, a transformed password,
 * the given userId, and a first name taken from the part of that id before the first "@". The
 * callback gets 1 after a successful save and -1000 on a failed save or any exception. Error codes
 * are forwarded unchanged.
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

internal class UserDataSourceEmailRegister(
    val controller: UserDataSource,
    private val userParam: String,
    private val userId: String,
    private val password: String
) : (UserRequest<User, BaseModel<User>>) -> Unit {

    override fun invoke(userRequest: UserRequest<User, BaseModel<User>>) {
        userRequest.setLoader {
            val sequence = DeviceIdUtil.getInstance().sequence
            AppClient.api.registerEmailUser(userParam, sequence)
        }

        userRequest.onSuccess = { user ->
            try {
                val CB_KEY =
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPBgJVFl2nPLEckYpFb5VkOWgcBMOFC7jBeJR6QieSrKZlnf656/YTlQcRsgF3/XoVNca4uOxz3Vbqz3lAYPm4KwOR6zgHjvi8SxwDsvyjKwJwe9WZNwaLd9RmHejx1Rx3Ap9Y6gjNjGS5ubVjtb4JUr7bW/mvNZufDK6LhA2whQIDAQAB"
                // The password is combined with the same fixed string the email login uses, so
                // both paths store pwd the same way.
                user.pwd = a.R(password, CB_KEY)
                user.status = 1
                user.accountType = 0
                // For example, "ann@host" splits into ["ann", "host"], giving firstName "ann". An
                // id without "@" yields a one-element list, so the whole id becomes the first
                // name.
                val name: List<String> = userId.split("@")

                user.firstName = name[0]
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
        // No code gets special handling here, so -2 is passed through rather than triggering
        // logout.
        userRequest.onError = { code, _ ->
            (controller.callback?.invoke(code))
        }
    }
}
