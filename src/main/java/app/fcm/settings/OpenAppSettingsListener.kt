/*
 * Dialog button handler that opens this app's system details settings page, addressed by a
 * package: URI built from the application's package name.
 */
package app.fcm.settings

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.view.util.Utils
import app.view2.ActivityUtils

object OpenAppSettingsListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        val appId = Utils.getApp().packageName
        if (!ActivityUtils.isSpace(appId)) {

            val intent =
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply { data = Uri.parse("package:$appId") }

            // The activity is started from the application context, so FLAG_ACTIVITY_NEW_TASK is
            // required.
            Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
