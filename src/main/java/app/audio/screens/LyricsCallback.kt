/*
 * Handles the lyrics request: a 404 shows an off-shelf toast, and any other code tells the player
 * to load the track's lyrics.
 */
package app.audio.screens

import app.view2.ToastUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.AudioPlayerActivity
import org.ElvaNor.audio.R
import java.io.IOException

class LyricsCallback(val activity: AudioPlayerActivity, val track: Track, val autoPlay: Boolean) : Callback {
     /**
      * Network failures are ignored, so no lyrics and no message appear.
      */
     override fun onFailure(call: Call, e: IOException) {
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is closed first; only the status code is read afterwards.
        response.close()
        if (response.code() == 404) {
            ToastUtils.show(R.string.audio_lrc_offshelf)
        } else activity.updateLrc(track, autoPlay)
    }

}
