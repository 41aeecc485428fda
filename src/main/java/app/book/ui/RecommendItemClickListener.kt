/*
 * Handles a tap on a recommended article and logs the tap to Firebase Analytics. An item with both
 * a non-blank book id and a non-blank piece id opens in the book reader. Any other item opens as a
 * web article whose URL joins the base URL, the list's htmlUrl and the item name. That web article
 * also gets the host page's mode and CSS URL and the item's share value.
 */
package app.book.ui

import android.os.Bundle
import android.view.View
import app.common.LocaleUtil
import com.google.firebase.analytics.FirebaseAnalytics
import app.view2.AppUtils
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.RecommendArticleModel
import org.ElvaNor.book.HtmlArticleActivity

/**
 * 处理相关推荐文章项的点击事件。
 * @param activity 所在的文章页，提供推荐列表的 mode 和 CSS 地址。
 * @param model 推荐列表，提供文章的 htmlUrl。
 */
class RecommendItemClickListener(
    private val activity: HtmlArticleActivity,
    private val model: RecommendArticleModel,
    private val item: RecommendArticleModel.ArticleListBean,
) : View.OnClickListener {

    override fun onClick(v: View) {
        // 有 bookId 和 pieceId 时跳转到电子书，否则作为普通文章处理
        if (item.getBookId().trim().isNotEmpty() && item.getPieceId().trim().isNotEmpty()) {
            // The ids are passed untrimmed; trimming only decides which branch runs, and the third
            // argument is an empty string.
            HtmlArticleActivity.launchBook(
                item.getBookId(),
                item.getPieceId(),
                "")
        } else {
            // 作为普通文章处理
            HtmlArticleActivity.launch(
                AppClient.getBaseUrl() + model.htmlUrl + item.name,
                item.id,
                activity.mode,
                activity.cssUrl,
                item.share,
            )
        }

        // 发送 Firebase Analytics 统计事件
        val bundle = Bundle().apply {
            // 记录当前语言
            putString("语言", LocaleUtil.getLanguage())
        }
        // Logged after either launch, with the current language as the event's only parameter.
        FirebaseAnalytics.getInstance(AppUtils.getApp()).logEvent("首页文章相关推荐", bundle)
    }
}
