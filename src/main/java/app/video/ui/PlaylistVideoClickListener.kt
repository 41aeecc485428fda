/*
 * Plays the clicked video in the list player with the hosting activity's playlistId. It then logs
 * the click in one of two ways, chosen by the activity's isHome flag.
 */
package app.video.ui

import android.view.View
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.ListVideoPlayerActivity
import org.ElvaNor.video.VideoPlaylistActivity

class PlaylistVideoClickListener(
    val activity: VideoPlaylistActivity,
    val video: Video
) : View.OnClickListener {

    override fun onClick(view: View) {
        ListVideoPlayerActivity.launch(video.id, activity.playlistId)
        // On the home view, the activity title is logged with the video title; elsewhere only the
        // video title is sent.
        if (activity.isHome) {
            GAEventSendUtil.logVideoPlay(activity.title, video.title)
        } else {
            GAEventSendUtil.sendVideoClickEvent(video.title)
        }
    }
}
