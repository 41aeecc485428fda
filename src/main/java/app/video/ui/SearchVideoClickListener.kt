/*
 * Opens the clicked video on its own in SingleVideoPlayerActivity, with no playlist id, and logs
 * the click by video title.
 */
package app.video.ui

import android.view.View
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.SingleVideoPlayerActivity
import org.ElvaNor.video.VideoSearchActivity

class SearchVideoClickListener(
    adapter: VideoSearchActivity.SearchAdapter,
    val video: Video
) : View.OnClickListener {

    override fun onClick(view: View) {
        SingleVideoPlayerActivity.launch(video.id)
        GAEventSendUtil.sendVideoClickEvent(video.title)
    }
}
