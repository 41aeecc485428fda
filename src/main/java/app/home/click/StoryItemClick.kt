/*
 * Handles a tap on a story list item by opening its article through the VideoPlayerCallback from
 * ServiceLocator and then logging an analytics event with the item's title.
 */
package app.home.click

import android.view.View
import app.contract.VideoPlayerCallback
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.HomeStoryModel
import org.ElvaNor.arch.util.GAEventSendUtil

class StoryItemClick(
    private val article: String,
    private val mode: String,
    private val eventCategory: String,
    private val item : HomeStoryModel.ArticleListBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The URL joins the base URL, the page's article path and the item name in that order. A
        // null share is passed as an empty string, and a missing callback skips only the open.
        app.service.ServiceLocator.get(VideoPlayerCallback::class.java)?.openArticle(
            AppClient.getBaseUrl() + article + item.name,
            item.id,
            mode,
            "",
            item.share ?: ""
        )
        GAEventSendUtil.sendEvent(
            eventCategory,
            item.title
        )
    }
}
