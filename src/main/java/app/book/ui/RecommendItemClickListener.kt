package app.book.ui

import android.os.Bundle
import android.view.View
import app.common.LocaleUtil
import com.google.firebase.analytics.FirebaseAnalytics
import app.view2.AppUtils
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.RecommendArticleModel
import org.ElvaNor.book.HtmlArticleActivity
import org.ElvaNor.book.HtmlArticleActivityInitData17

/**
 * 处理相关推荐文章项的点击事件。
 * @param host 文章页 initData 中的回调对象，提供文章数据和所在页面。
 */
class RecommendItemClickListener(
    private val host: HtmlArticleActivityInitData17,
    private val item: RecommendArticleModel.ArticleListBean,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // 有 bookId 和 pieceId 时跳转到电子书，否则作为普通文章处理
        if (item.getBookId().trim().isNotEmpty() && item.getPieceId().trim().isNotEmpty()) {
            HtmlArticleActivity.launchBook(
                item.getBookId(),
                item.getPieceId(),
                "")
        } else {
            // 作为普通文章处理
            HtmlArticleActivity.launch(
                AppClient.getBaseUrl() + host.model.htmlUrl + item.name,
                item.id,
                host.parent.activity.mode.value as String,
                HtmlArticleActivity.getCssUrl(host.parent.activity),
                item.share,
            )
        }

        // 发送 Firebase Analytics 统计事件
        val bundle = Bundle().apply {
            // 记录当前语言
            putString("语言", LocaleUtil.getLanguage())
        }
        // Logged after either launch, so both book and article clicks are counted along with the
        // current language.
        FirebaseAnalytics.getInstance(AppUtils.getApp()).logEvent("首页文章相关推荐", bundle)
    }
}
