/*
 * Configures a request for the "android" update info and routes both outcomes into
 * AppUpdater.handleUpdateInfo.
 */
package org.ElvaNor.arch.app

import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.UpdateInfoModel
import org.ElvaNor.arch.api.util.Request

class UpdateInfoRequestBlock(private val updater: AppUpdater): (Request<UpdateInfoModel, BaseModel<UpdateInfoModel>>) -> Unit
{
    override fun invoke(request: Request<UpdateInfoModel, BaseModel<UpdateInfoModel>>)
    {
        request.setLoader {
            AppClient.api.getUpdateInfo("android")
        }
        request.onSuccess = { model: UpdateInfoModel ->
            updater.handleUpdateInfo(model)
        }
        // Errors pass null, so handleUpdateInfo re-dispatches from the values cached by an earlier
        // check.
        request.onError = { _: Int, _: String ->
            updater.handleUpdateInfo(null)
        }
    }
}
