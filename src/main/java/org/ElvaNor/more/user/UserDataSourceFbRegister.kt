/*
 * Registers a Facebook user from a JSON object and updates the User passed in the constructor, not
 * the response object, before saving it to the session. The response's status field chooses the
 * path. Status 1 saves the given user as it is. Status 2 first copies profile fields from the
 * server result into it. Status -2 logs out, and other statuses report -1. Transport errors always
 * report -1, and exceptions report -1000.
 */
package org.ElvaNor.more.user

import app.common.DeviceIdUtil
import app.data.dao.UserSession
import app.core.data.source.UserDataSource
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.User
import org.ElvaNor.arch.api.util.RequestNoResult
import org.json.JSONObject

internal class UserDataSourceFbRegister(
    val controller: UserDataSource,
    private val userObj: JSONObject,
    private val user: User
) : (RequestNoResult<BaseModel<User>, BaseModel<User>>) -> Unit {

    override fun invoke(userRequest: RequestNoResult<BaseModel<User>, BaseModel<User>>) {
        userRequest.setLoader {
            // Backslashes, including those added by JSONObject escaping, are removed before the
            // text is sent along with the device sequence.
            val fbUser = userObj.toString().replace("\\", "")
            val sequence = DeviceIdUtil.getInstance().sequence
            AppClient.api.registerFacebookUser(fbUser, sequence)
        }

        userRequest.onSuccess = { FbUser ->
            try {
                when (FbUser.status) {
                    1 -> {
                        // For status 1, the response's result is ignored; only status and
                        // accountType on the constructor user change before the save.
                        user.status = 1
                        user.accountType = 1
                        if (UserSession.updateUser(user)) {
                            //要发出更新改变
                            (controller.callback?.invoke(1))
                        } else {
                            (controller.callback?.invoke(-1000))
                        }
                    }

                    2 -> {
                        // For status 2, names and userSignature pass through the same transform
                        // the login classes use. Their !! asserts throw on null, which leads to
                        // -1000.
                        user.firstName = a.L(FbUser.result.firstName!!, null, 1)
                        user.lastName = a.L(FbUser.result.lastName!!, null, 1)
                        // A null or empty response avatar keeps the user's existing avatar. A
                        // relative path gets the base URL prefix, and an absolute "http" URL is
                        // copied as is.
                        if (!FbUser.result.avatar.isNullOrEmpty()) {
                            if (!FbUser.result.avatar!!.startsWith("http", ignoreCase = true)) {
                                user.avatar = AppClient.getBaseUrl() + FbUser.result.avatar
                            } else {
                                user.avatar = FbUser.result.avatar
                            }
                        }

                        // These fields are copied straight from the result, with no transform and
                        // no null check.
                        user.signature = FbUser.result.signature
                        user.userSignature = a.L(FbUser.result.userSignature!!, null, 1)
                        user.insider = FbUser.result.insider
                        user.country = FbUser.result.country
                        user.clientId = FbUser.result.clientId
                        user.userUrl = FbUser.result.userUrl
                        user.status = 1
                        user.accountType = 1
                        if (UserSession.updateUser(user)) {
                            (controller.callback?.invoke(1))
                        } else {
                            (controller.callback?.invoke(-1000))
                        }
                    }

                    -2 -> {
                        // Here -2 comes from the response status, not from an error code, yet it
                        // leads to the same logout.
                        UserDataSource.logout(controller)
                    }

                    else -> {
                        (controller.callback?.invoke(-1))
                    }
                }
            } catch (e: Exception) {
                (controller.callback?.invoke(-1000))
            }
        }

        // Every transport error reports -1; the error code and message are discarded.
        userRequest.onError = { _, _ ->
            (controller.callback?.invoke(-1))
        }
    }
}
