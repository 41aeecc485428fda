/*
 * Handles buttons of a storage-select notice by closing the AppCompatDialog held by the
 * StorageSelectDialog. Mode 1 first stores "storage_notice" as false in shared preferences.
 */
package unnamed

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialog
import org.ElvaNor.audio.config.AudioDataConfig
import app.audio.popup.StorageSelectDialog

class StorageNoticeClickListener(@JvmField val mode: Int, @JvmField val dialog: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        // This local hides the constructor field of the same name, so the field is reached through
        // this.dialog.
        val dialog: AppCompatDialog?
        when (mode) {
            0 -> {
                dialog = (this.dialog as StorageSelectDialog).dialog
                dialog?.dismiss()
            }

            1 -> {
                // The shared AudioDataConfig is created on first use.
                if (AudioDataConfig.instance == null) {
                    AudioDataConfig.instance = AudioDataConfig()
                }
                val c = AudioDataConfig.instance as AudioDataConfig
                val spUtils = c.spUtils
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                spUtils.getmSharedPreferences().edit().putBoolean("storage_notice", false).apply()
                dialog = (this.dialog as StorageSelectDialog).dialog
                dialog?.dismiss()
            }

            else -> throw NullPointerException()
        }
    }
}
