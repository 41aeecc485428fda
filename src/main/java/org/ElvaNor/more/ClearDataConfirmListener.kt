/*
 * Handles the confirm button of the clear-app-data dialog. It sends an event, then calls
 * cleanAppData. It first waits for UserHelper().ensureSynced(false) only when the session is
 * active, not unavailable, the network is connected and the repository allows sync. Every other
 * case clears at once.
 */
package org.ElvaNor.more

import android.content.DialogInterface
import app.common.UiUtils
import app.data.dao.UserSession
import com.blankj.utilcode.util.NetworkUtils
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.more.db.UserRepository
import org.ElvaNor.more.user.UserHelper
import org.ElvaNor.more.util.cleanAppData

object ClearDataConfirmListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        GAEventSendUtil.sendEvent("侧边栏清除应用数据", null)
        if (UserSession.isStatusActive &&
                !UserSession.isUnavailable && NetworkUtils.isConnected()) {
            if (UserRepository.instance.isAllowSync()) {
                // cleanAppData runs only inside this callback, so if ensureSynced never calls
                // back, nothing is cleared.
                UserHelper().ensureSynced(false) {
                    cleanAppData()
                }
            } else {
                cleanAppData()
            }
        } else {
            cleanAppData()
        }
    }
}
