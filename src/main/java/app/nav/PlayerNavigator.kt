/*
 * Implements IntentProvider for playback. onSelect opens the single video player, onStart resets
 * the music queue and the audio database, and onFinish moves on to the next track. The intent
 * methods build the audio player screen on top of the main screen.
 */
package app.nav

import android.content.Context
import android.content.Intent
import app.contract.IntentProvider
import app.player.remote.MusicPlayerRemote
import app.view2.AppUtils
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.audio.AudioPlayerActivity
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.video.SingleVideoPlayerActivity

/**
 * 播放页相关的路由行为
 */
class PlayerNavigator : IntentProvider {
    override fun onSelect(videoId: String) {
        SingleVideoPlayerActivity.launch(videoId)
    }

    /**
     * A new session first empties the remote playback queue, then clears every table of the audio database.
     */
    override fun onStart() {
        MusicPlayerRemote.clearQueue()
        AudioDataBase.getInstance().clearAllTables()
    }

    override fun onFinish() {
        MusicPlayerRemote.playNext()
    }

    /**
     * Uses the context from AppUtils. NEW_TASK allows starting from a non-activity context, and
     * SINGLE_TOP reuses an audio player that is already on top.
     */
    override fun createIntent(context: Context) =
        Intent(AppUtils.getContext(), AudioPlayerActivity::class.java)
            .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP }

    // 返回主界面在下、音频播放页在上的 Intent 栈
    override fun getIntents(): Array<Intent> {
        val audio = createIntent(AppUtils.getContext())
        // The main intent carries only NEW_TASK, so it gets no SINGLE_TOP reuse.
        val main = Intent(AppUtils.getContext(), MainActivity::class.java)
            .apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
        return arrayOf(main, audio)
    }
}
