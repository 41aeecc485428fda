/*
 * Handles taps on a thumbnail row's read-more control by casting the model to HomeNormalModel, so
 * any other model type throws. Poke and Return send the title, the category and the holder's
 * subtitle as mode to b.u0 with the multiple-list screen. Three-truths sends the title and the
 * model id with the gospel-true list screen, and every other category opens the article list. Each
 * path then logs a more-button event with the holder's shareCategory.
 */
package org.ElvaNor.home.viewholder

import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.HomeNormalModel
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.home.ArticleListActivity
import org.ElvaNor.home.GospelTrueListActivity
import org.ElvaNor.home.MultipleListActivity
import org.ElvaNor.home.R
import v.a0.b

class ThumbnailClickListener(
    private val model: BaseCategoryModel,
    private val vh: ThumbnailVH,
    is_: Boolean) : View.OnClickListener
{
    override fun onClick(v: View?) {
        (model as HomeNormalModel).run {
            if ((this.category == "Poke") || (this.category == "Return")) {
                b.u0(Bundle().apply {
                    putString("title", (vh.findCachedView(R.id.tv_mode_title) as TextView).text.toString())
                    putString("category", this@run.category)
                    putString("mode", vh.subtitle)
                }, MultipleListActivity::class.java)
            } else {
                if (this.category == "Three-truths") {
                    b.u0(Bundle().apply {
                        putString("title", (vh.findCachedView(R.id.tv_mode_title) as TextView).text.toString())
                        putInt("id", this@run.id)
                    }, GospelTrueListActivity::class.java)
                } else {
                    // The last flag is false here, unlike the true that the number-title listener
                    // passes for Tricks.
                    ArticleListActivity.Launcher.start((vh.findCachedView(R.id.tv_mode_title) as TextView).text.toString(), this.category, tag, vh.subtitle, false)
                }
            }
        }
        GAEventSendUtil.logMoreButton(vh.shareCategory)
    }
}
