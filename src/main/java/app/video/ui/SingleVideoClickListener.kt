package app.video.ui

import android.view.View
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.ListVideoPlayerActivity
import org.ElvaNor.video.SingleVideoPagerFragment

class SingleVideoClickListener(
    val fragment: SingleVideoPagerFragment,
    val video: Video
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The list id comes from the fragment; the click is then logged by video title.
        ListVideoPlayerActivity.launch(video.id, fragment.listId)
        GAEventSendUtil.sendVideoClickEvent(video.title)
    }
}
