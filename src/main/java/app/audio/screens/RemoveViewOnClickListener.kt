/*
 * Dismisses an overlay view on click and records that the first-run audio hint has been seen.
 */
package app.audio.screens

import android.view.View
import android.widget.FrameLayout
import app.audio.config.AudioDataConfig
import app.util.CommonUtils

class RemoveViewOnClickListener(val container: FrameLayout, val view: View) : View.OnClickListener {

    /**
     * Removes the stored view, not the clicked one passed in here.
     */
    override fun onClick(view: View?) {
        container.removeView(this.view)
        // The config singleton is created on first use.
        if (AudioDataConfig.instance == null) {
            AudioDataConfig.instance = AudioDataConfig()
        }
        val config = AudioDataConfig.instance as AudioDataConfig
        CommonUtils.putBooleanPref(config.getSpUtils().instance, "isFirstAudio", false);
    }
}
