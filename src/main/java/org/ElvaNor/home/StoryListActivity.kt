/*
 * Shows one home story as a header image followed by a numbered list of its articles. The story
 * id, mode and title come from the launching intent, and the id is passed to
 * AppClient.api.getHomeStory inside an a.i1 block. That block switches loading_layout from a
 * loading state to the content on success, or to a network error whose retry button calls initData
 * again. The first success builds the adapter and stores the response in model for the header.
 * Later successes only submit the new article list to the existing adapter.
 */
package org.ElvaNor.home

import android.content.res.Configuration
import android.view.ViewGroup
import d0.m.t.a.p.m.b1.a
import app.common.LocaleUtil
import app.common.UiUtils
import app.home.click.StoryItemClick
import app.layout.CenterPaddingHelper
import app.theme.registry.ThemeAware
import kotlinx.android.synthetic.main.activity_story_list.*
import kotlinx.android.synthetic.main.item_number_title.*
import kotlinx.android.synthetic.main.item_story_header.*
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.HomeStoryModel
import org.ElvaNor.arch.api.model.HomeStoryModel.ArticleListBean
import org.ElvaNor.base.BaseActivity
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import app.view.util.j

@ThemeAware
class StoryListActivity : BaseActivity() {
    /**
     * Read lazily, so the intent is first touched when the value is used; a missing extra becomes
     * an empty string.
     */
    private val modeLazy = lazy { intent.getStringExtra("mode") ?: "" }
    /**
     * Falls back to -1 when the intent has no id, and that value is still sent to getHomeStory.
     */
    private val idLazy = lazy { intent.getIntExtra("id", -1) }
    private var title = ""

    override fun getLayoutResId() = R.layout.activity_story_list

    override fun initData() {
        a.i1 {
            onStart = {
                loading_layout.showLoading()
            }

            setLoader {
                AppClient.api.getHomeStory(idLazy.value)
            }

            // The response is kept in model because onBindHeader reads it later, not from this
            // callback's argument.
            onSuccess = {
                model = it
                loading_layout.showCustomChildren()
                if (rv_list.adapter == null) {
                    rv_list.adapter = object : ScreenListAdapter<ArticleListBean>() {
                        init {
                            // The first list goes in when the adapter is built; a null articleList
                            // leaves it with no rows.
                            it.articleList?.let { list -> submitList(list) }
                        }

                        override fun getHeaderLayoutId(): Int? = R.layout.item_story_header

                        override fun getItemLayoutId() = R.layout.item_number_title

                        override fun bindItem(holder: ScreenViewHolder?, item: ArticleListBean) {
                            if (holder != null) {
                                if (LocaleUtil.needsTopPadding()) {
                                    holder.tv_number.setPadding(0, j.m(2f), 0, 0)
                                }
                                // The number comes from the row's layout position in the whole
                                // list, not from an index into articleList.
                                holder.tv_number.text = "${holder.layoutPosition}"
                                holder.tv_title.text = item.title
                                // The listener captures it.article from the response that created
                                // this adapter, so later loads that only submit lists keep that
                                // first article value.
                                holder.itemView.setOnClickListener(StoryItemClick(it.article, modeLazy.value, title, item))
                                if (a.z0()) {
                                    CenterPaddingHelper(holder.itemView).onViewAttached()
                                }
                            }
                        }

                        override fun onBindHeader(holder: ScreenViewHolder) {
                            // The URL joins the base URL, imageURL, the fixed segment md/ and
                            // image; the !! depends on onSuccess having set model before the
                            // header is bound.
                            holder.iv_image.loadUrl(AppClient.getBaseUrl() + model!!.imageURL + "md/" + model!!.image,
                                    R.drawable.ic_placeholder_16_9_white,
                                    true)
                            if (a.z0()) {
                                holder.iv_image.layoutParams.width = minOf(v.a0.b.H(), v.a0.b.I()) - j.m(224f)
                                // same top and bottom margin around the header
                                val margin = j.m(24f)
                                val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                                params.topMargin = margin
                                params.bottomMargin = margin
                                // Asks for a new layout pass so the changed margins take effect.
                                holder.itemView.requestLayout()
                            }
                        }
                    }
                } else {
                    (rv_list.adapter as ScreenListAdapter<ArticleListBean>).submitList(it.articleList)
                }
            }

            onError = { _, _ ->
                UiUtils.showNetworkError(loading_layout)
            }
        }
    }

    override fun initViews() {
        title = intent.getStringExtra("title") ?: ""
        toolbar.title = title
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Retrying reruns the whole load, including the loading state set in onStart.
        loading_layout.setButtonRetryClickListener { initData() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (a.z0()) {
            // Rebinding every row reruns bindItem and onBindHeader, so their width, margin and
            // padding changes are worked out again for the new configuration.
            rv_list.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Null until the first successful load.
     */
    private var model: HomeStoryModel? = null

}
