/*
 * On click, opens the playlist screen for a category's first child list and logs the click by
 * category title. When z0() holds, it also turns off window animations on the adapter's activity.
 */
package app.video.ui

import android.view.View
import org.ElvaNor.arch.api.model.VideoHomeModel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.video.R
import org.ElvaNor.video.VideoCategoryActivity
import org.ElvaNor.video.VideoPlaylistActivity

class PlaylistCategoryClickListener(
    val bean: VideoHomeModel.ListBean,
    val adapter: VideoCategoryActivity.VideoCategoryAdapter,
    position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // childList must hold at least one entry, since only index 0 is read.
        VideoPlaylistActivity.launch(bean.title, bean.childList[0].listId, false)
        GAEventSendUtil.logVideoCategoryClick(bean.title)
        if (d0.m.t.a.p.m.b1.a.z0()) {
            adapter.activity.window.setWindowAnimations(R.style.NoAnimationStyle)
        }
    }


}
