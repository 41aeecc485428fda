/*
 * Registers an anonymous user from a JSON object and saves the server's result as an anonymous
 * account, with accountType -1, status 0 and the given userId. The response's own status field
 * picks the branch. Status 1 always saves. Status 2 saves only when the session has no user id
 * yet. Status -2 logs out. A save reports -901, while any other status or any exception ends with
 * no callback at all.
 */
package org.ElvaNor.more.user

import app.data.dao.UserSession
import app.core.data.source.UserDataSource
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.User
import org.ElvaNor.arch.api.util.RequestNoResult
import org.json.JSONObject

internal class UserDataSourceAnonymousRegister(val controller: UserDataSource, private val userObj: JSONObject, private val userId: String) :
    (RequestNoResult<BaseModel<User>, BaseModel<User>>) -> Unit {

    override fun invoke(userRequest: RequestNoResult<BaseModel<User>, BaseModel<User>>) {
        userRequest.setLoader {
            // Every backslash is removed from the serialized JSON, including the escape characters
            // that JSONObject.toString adds, before the text is sent as the user parameter.
            val user = userObj.toString().replace("\\", "")
            AppClient.api.registerAnonymousUser(user)
        }

        userRequest.onSuccess = { user ->
            try {
                // This is the status field inside the response model, not an error code; transport
                // errors never reach this handler, and no onError is set here.
                when (user.status) {
                    1 -> {
                        user.result.accountType = -1
                        user.result.status = 0
                        user.result.userId = userId
                        // For status 1 the -901 callback fires only when updateUser returns true.
                        if (UserSession.updateUser(user.result)) {
                            (controller.callback?.invoke(-901))
                        }
                    }

                    2 -> {
                        // Status 2 only acts when the session user id is the empty string. Unlike
                        // status 1, it reports -901 whatever updateUser returns.
                        if("" == UserSession.userId){
                            user.result.accountType = -1
                            user.result.status = 0
                            user.result.userId = userId
                            UserSession.updateUser(user.result)
                            (controller.callback?.invoke(-901))
                        }
                    }

                    -2 -> {
                        UserDataSource.logout(controller)
                    }
                }
            } catch (e: Exception) {

            }
        }
    }
}
