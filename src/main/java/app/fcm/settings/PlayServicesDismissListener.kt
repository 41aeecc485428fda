/*
 * When its dialog is dismissed, it checks Google Play services again. It reports a cancel unless
 * the result is SUCCESS or SERVICE_VERSION_UPDATE_REQUIRED, so a dismissal with working services
 * or a pending update does not count as a cancel.
 */
package app.fcm.settings

import android.content.DialogInterface
import app.view.util.Utils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class PlayServicesDismissListener(private val cancelListener: DialogInterface.OnCancelListener?) :
        DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Utils.getApp())

        if (code != ConnectionResult.SUCCESS && code != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            cancelListener?.onCancel(dialog)
        }
    }
}
