package app.module.video.history

import com.blankj.utilcode.util.SPUtils
import org.ElvaNor.video.entity.VideoHistory

/**
 * Where each video was left, in seconds, kept in the preferences file "VideoHistory" under the
 * video's id, so that the player resumes it there.
 */
object PlaybackReporter {
    private val prefs by lazy { SPUtils.getInstance("VideoHistory") }

    fun findLastByVideoId(videoId: String): VideoHistory? {
        if (!prefs.contains(videoId)) return null
        return VideoHistory().also {
            it.videoId = videoId
            it.progress = prefs.getInt(videoId)
        }
    }

    fun save(videoId: String, progress: Int) = prefs.put(videoId, progress)

    fun remove(videoId: String) = prefs.remove(videoId)

    /** A video played to its end starts from the beginning next time. */
    fun onVideoEnded(videoId: String) = remove(videoId)
}
