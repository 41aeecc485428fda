/*
 * Handles taps on a home row's read-more control, choosing the action by the model's category and
 * then logging a more-button event with the holder's title. Gospel-quiz sends the displayed title
 * in a Bundle to b.u0 with the quiz list screen, Tricks opens the article list, and every other
 * category adds the classic model's book to the book case.
 */
package org.ElvaNor.home.viewholder

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.contract.VideoPlayerCallback
import app.service.ServiceLocator
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.HomeClassicModel
import org.ElvaNor.arch.api.model.HomeNormalModel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.home.ArticleListActivity
import org.ElvaNor.home.GospelQAListActivity
import org.ElvaNor.home.R
import v.a0.b

class NumberTitleClickListener(
    private val model: BaseCategoryModel,
    private val vh: NumberTitleVH,
    private val classicModel: BaseCategoryModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Matching is exact, so a null or unlisted category reaches the last branch, which needs
        // classicModel to be a HomeClassicModel or the cast throws.
        when (model.category) {
            "Gospel-quiz" -> {
                b.u0(Bundle().apply {
                    putString("title", (vh.findCachedView(R.id.tv_mode_title) as TextView).text.toString())
                }, GospelQAListActivity::class.java)
            }
            "Tricks" -> {
                (model as HomeNormalModel).run {
                    ArticleListActivity.Launcher.start(
                        (vh.findCachedView(R.id.tv_mode_title) as TextView).text.toString(),
                        model.category, tag, vh.subtitle, true
                    )
                }
            }
            else -> {
                (classicModel as HomeClassicModel).run {
                    // Nothing happens when no VideoPlayerCallback is registered; a null bookName
                    // falls back to title, and a null summary or category falls back to an empty
                    // string.
                    ServiceLocator.get(VideoPlayerCallback::class.java)?.addToBookCase(
                        cover, vh.bookId, summary ?: "",
                        bookName ?: title, bookCategory ?: "", vh.modeLabel
                    )
                }

            }
        }
        GAEventSendUtil.logMoreButton(vh.title)
    }
}
