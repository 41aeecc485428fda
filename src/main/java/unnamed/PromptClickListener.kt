package unnamed

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ActivityUtils
import org.ElvaNor.audio.config.AudioDataConfig
import util.intent.configureForLaunch

/**
 * Mode 0 stores prompt = 1, mode 1 stores prompt = 0, and mode 2 opens this app's details screen
 * in the system settings. Any other mode throws.
 */
class PromptClickListener(@JvmField val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        when (mode) {
            0 -> {
                if (AudioDataConfig.instance == null) {
                    AudioDataConfig.instance = AudioDataConfig()
                }
                val c = AudioDataConfig.instance as AudioDataConfig
                val spUtils = c.spUtils
                // apply() writes to disk in the background, but the new value can be read at once.
                spUtils.getmSharedPreferences().edit().putInt("prompt", 1).apply()
            }

            1 -> {
                if (AudioDataConfig.instance == null) {
                    AudioDataConfig.instance = AudioDataConfig()
                }
                val c = AudioDataConfig.instance as AudioDataConfig
                val spUtils = c.spUtils
                spUtils.getmSharedPreferences().edit().putInt("prompt", 0).apply()
            }

            2 -> {
                val activity = ActivityUtils.getTopActivity()
                val activity1 = ActivityUtils.getTopActivity()
                val localPackageName = activity1.packageName
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                // The settings screen is told which app to show through a package: URI.
                intent.data = Uri.parse("package:$localPackageName")
                activity.startActivity(intent.configureForLaunch(true))
            }

            else -> throw NullPointerException()
        }
    }

    /**
     * One shared instance per mode, since the listener holds no other state.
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
