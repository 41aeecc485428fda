/*
 * Opens an About-page article on tap. The link joins the base URL, the outer activity's
 * articleBaseUrl and the item name, and is opened with the flag set to true.
 */
package app.more

import android.view.View
import app.contract.VideoPlayerCallback
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.AboutUsModel
import org.ElvaNor.more.AboutUsActivity

class AboutArticleClick(
    private val adapter: AboutUsActivity.ArticleAdapter,
    private val item : AboutUsModel.ArticleBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        app.service.ServiceLocator.get(VideoPlayerCallback::class.java)?.openLink(
            AppClient.getBaseUrl() + adapter.outer.articleBaseUrl + item.name, true
        )
    }
}
