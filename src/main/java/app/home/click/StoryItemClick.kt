package app.home.click

import android.view.View
import app.contract.VideoPlayerCallback
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.HomeStoryModel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.home.StoryBinder

class StoryItemClick(
    private val binder: StoryBinder,
    private val item : HomeStoryModel.ArticleListBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The story URL joins base URL, article path and item name. A null share is passed as an
        // empty string.
        app.service.ServiceLocator.get(VideoPlayerCallback::class.java)?.openStory(
            AppClient.getBaseUrl() + binder.data.article + item.name,
            item.id,
            binder.outer.outer.outer.listTitle,
            "",
            item.share ?: ""
        )
        // Sent even when no callback is returned.
        GAEventSendUtil.sendEvent(
            binder.outer.outer.outer.eventCategory,
            item.title
        )
    }
}
