package app.home.click

import android.view.View
import app.contract.VideoPlayerCallback
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.HomeGospelQAModel
import org.ElvaNor.arch.util.GAEventSendUtil

/**
 * 福音问答列表项点击事件
 */
class GospelQaItemClick(
    private val article: String?,
    private val eventCategory: String,
    private val item: HomeGospelQAModel.ListBeanX.ListBean,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A missing book id or piece id falls back to an article URL: base URL, then the page's
        // article path, then the file name.
        if (item.bookId.isNullOrEmpty() || item.pieceId.isNullOrEmpty()) {
            app.service.ServiceLocator.get(VideoPlayerCallback::class.java)?.openArticle(
                AppClient.getBaseUrl() + article + item.fileName, ""
            )
        } else {
            app.service.ServiceLocator.get(VideoPlayerCallback::class.java)?.openPiece(
                item.bookId, item.pieceId, ""
            )
        }
        // Sent on both branches, even when no callback is returned.
        GAEventSendUtil.sendEvent(
            eventCategory,
            item.title
        )
    }
}
