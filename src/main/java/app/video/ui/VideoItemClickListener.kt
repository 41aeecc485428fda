/*
 * Plays the clicked video in ListVideoPlayerActivity, passing the adapter's playlistId along with
 * the video id, then logs the click by video title.
 */
package app.video.ui

import android.view.View
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.ListVideoPlayerActivity
import org.ElvaNor.video.MultiVideoPagerFragment

class VideoItemClickListener(
    val adapter: MultiVideoPagerFragment.VideoAdapter,
    val video: Video
) : View.OnClickListener {

    override fun onClick(view: View) {
        ListVideoPlayerActivity.launch(video.id, adapter.playlistId)
        GAEventSendUtil.sendVideoClickEvent(video.title)
    }
}
