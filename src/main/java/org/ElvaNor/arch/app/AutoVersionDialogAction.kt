/*
 * Shows the automatic update prompt with three answers. "Update now" goes through
 * AppUpdater.openAppStore. "Later" mutes automatic notices for the rest of the process via
 * suppressNotice. "Do not show" persists doNotNoticeAgain and deletes that version's downloaded
 * APK.
 */
package org.ElvaNor.arch.app

import org.ElvaNor.arch.R
import org.ElvaNor.arch.dialog.AlertDialogBuilder

class AutoVersionDialogAction(private val updater: AppUpdater): () -> Unit
{
    override fun invoke()
    {
        // Does nothing while another AlertDialogBuilder dialog is open.
        if (AlertDialogBuilder.openDialogCount == 0)
        {
            val builder = AlertDialogBuilder(updater.activity)
            builder.title(R.string.check_update_available)
            builder.message(text = updater.settings.updateInfo)
            builder.negativeButton(R.string.check_update_update_now) { _, _ ->
                AppUpdater.openAppStore(updater)
            }
            builder.neutralButton(R.string.check_update_later) { _, _ ->
                updater.settings.apply()
                {
                    doNotNoticeAgain = false
                }
                AppUpdater.suppressNotice = true
            }
            builder.positiveButton(R.string.check_update_not_show) { _, _ ->
                updater.settings.apply()
                {
                    doNotNoticeAgain = true
                }
                updater.deleteOldApk(updater.settings.versionName)
            }
            builder.setCancelable(false)
            builder.show()
        }
    }
}
