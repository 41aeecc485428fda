/*
 * Handles dialog buttons for a prompt. Mode 0 stores 1 and mode 1 stores 0 under "prompt" through
 * AudioDataConfig's preference helper. Mode 2 opens the system app-details settings screen for
 * this app. The index of the pressed button is ignored; only the mode decides the action.
 */
package unnamed

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils
import app.audio.config.AudioDataConfig

class PromptClickListener(@JvmField val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        when (mode) {
            0 -> {
                val c = AudioDataConfig.getInstance3()
                val spUtils = c.getSpUtils()
                spUtils.put("prompt", 1)
            }

            1 -> {
                val c = AudioDataConfig.getInstance3()
                val spUtils = c.getSpUtils()
                spUtils.put("prompt", 0)
            }

            2 -> {
                val activity = ActivityUtils.getTopActivity()
                val activity1 = ActivityUtils.getTopActivity()
                val localPackageName = activity1.packageName
                // The "package:" URI carrying this app's package name makes the settings screen
                // show this app's page.
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.data = Uri.parse("package:$localPackageName")
                activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }

            else -> throw NullPointerException()
        }
    }

    /**
     * The instances keep no state but their mode, so one shared instance per mode can be reused
     * for any dialog.
     */
    companion object {
        @JvmField
        val PROMPT_ENABLE = PromptClickListener(0)

        @JvmField
        val PROMPT_DISABLE = PromptClickListener(1)

        @JvmField
        val OPEN_SETTINGS = PromptClickListener(2)
    }
}
