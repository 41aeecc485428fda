/*
 * Shows gospel Q&A content as a pager of pages, each page a vertical list of numbered question
 * titles, with a tab strip over the pages when there is more than one. initData passes an
 * InitDataLambda to i1, whose invoke wires the Request: show loading on start, fetch with
 * AppClient.api.getGospelQA, build the pager from model.list on success, and on error hide the
 * tabs and show a network error whose retry button calls initData again. Each page's scroll spot
 * is kept in scrollPositions and restored when the page is bound again. refreshPager runs from
 * initViews and on configuration changes, and redraws the pager only when z0 returns true.
 */
package org.ElvaNor.home

import android.content.res.Configuration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtil
import app.common.UiUtils
import app.home.click.GospelQaItemClick
import app.layout.CenterPaddingHelper
import app.theme.registry.ThemeAware
import app.view.util.floatDpToPx
import app.view2.hide
import app.view2.show
import kotlinx.android.synthetic.main.activity_multiple_list.*
import kotlinx.android.synthetic.main.item_number_title.view.*
import org.ElvaNor.R
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.HomeGospelQAModel
import org.ElvaNor.arch.api.util.Request
import org.ElvaNor.base.BaseActivity
import org.lorsavan.screenadapt.recyclerview.FastScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

@ThemeAware
class GospelQAListActivity : BaseActivity() {

    /**
     * Maps a page's layout position to [adapter position of its first visible row, that row's top
     * in pixels], for example [5, -30] when row 5 is scrolled 30 px above the top; it lives only
     * as long as this activity instance.
     */
    private var scrollPositions = HashMap<Int, Array<Int>>()
    private var title = ""

    override fun getLayoutResId() = R.layout.activity_multiple_list

    override fun initViews() {
        // A missing "title" extra becomes an empty string, which is also what the item click
        // receives.
        title = intent.getStringExtra("title") ?: ""
        toolbar.title = title
        toolbar.setNavigationOnClickListener { onBackPressed() }
        loading_layout.setButtonRetryClickListener {
            initData()
        }
        // At this point the pager normally has no adapter yet, so the ?. call does nothing.
        refreshPager()
    }

    override fun initData() {
        d0.m.t.a.p.m.b1.a.i1(InitDataLambda(this))
    }

    private fun refreshPager() {
        if (d0.m.t.a.p.m.b1.a.z0()) {
            view_pager.adapter?.notifyDataSetChanged()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinding the pages reruns bindItem, which reapplies the scroll restore and the z0-gated
        // CenterPaddingHelper.
        refreshPager()
    }

    /**
     * A named function object rather than a lambda; invoke only sets callbacks on the given
     * Request.
     */
    private class InitDataLambda(val activity: GospelQAListActivity) : (Request<HomeGospelQAModel, BaseModel<HomeGospelQAModel>>) -> Unit {

        override fun invoke(request: Request<HomeGospelQAModel, BaseModel<HomeGospelQAModel>>) {
            request.onStart = {
                activity.loading_layout.showLoading()
            }
            request.setLoader { AppClient.api.getGospelQA() }
            request.onSuccess = { model ->
                activity.loading_layout.showCustomChildren()
                activity.view_pager.offscreenPageLimit = model.list.size
                activity.view_pager.adapter = object : FastScreenListAdapter<HomeGospelQAModel.ListBeanX>(model.list) {

                    override fun getItemLayoutId(): Int =
                        R.layout.item_gospel_qa_page

                    override fun bindItem(holder: ScreenViewHolder, item: HomeGospelQAModel.ListBeanX) {
                        val page = item
                        (holder!!.itemView as RecyclerView).run {
                            val position = activity.scrollPositions[holder.layoutPosition]
                            if (position != null) {
                                (layoutManager as LinearLayoutManager?)!!.scrollToPositionWithOffset(position[0], position[1])
                            }

                            val layoutPosition = holder.layoutPosition
                            // Remember the first visible item and its offset for this page
                            setOnScrollListener(object : RecyclerView.OnScrollListener() {
                                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                    // Written first so that a list with no attached child still
                                    // stores (0, 0) instead of an older value.
                                    activity.scrollPositions[layoutPosition] = arrayOf(0,0)
                                    val currentRv = recyclerView.layoutManager as LinearLayoutManager?
                                    currentRv?.run {
                                        val currentItem = currentRv.getChildAt(0)
                                        currentItem?.let {
                                            activity.scrollPositions[layoutPosition] = arrayOf(currentRv.getPosition(it), it.top)
                                        }
                                    }
                                }
                            })

                            // Pages are rebound, so a new adapter is made only the first time;
                            // later binds swap in this page's list.
                            if (adapter == null) {
                                adapter = object : FastScreenListAdapter<HomeGospelQAModel.ListBeanX.ListBean>(page.list) {

                                    override fun getItemLayoutId(): Int =
                                        R.layout.item_number_title

                                    override fun bindItem(holder: ScreenViewHolder, item: HomeGospelQAModel.ListBeanX.ListBean) {
                                        val bean = item
                                        holder!!

                                        if (LocaleUtil.needsTopPadding()) {
                                            holder.containerView.tv_number.setPadding(0, floatDpToPx(2f), 0, 0)
                                        }
                                        // Rows are numbered from 1, so position 0 shows "1".
                                        holder.containerView.tv_number.text = "${holder.layoutPosition + 1}"
                                        holder.containerView.tv_title.text = bean.title
                                        // The click gets the response's article, the screen title
                                        // and the tapped question.
                                        holder.itemView.setOnClickListener(GospelQaItemClick(model.article, activity.title, bean))

                                        if (d0.m.t.a.p.m.b1.a.z0()) {
                                            CenterPaddingHelper(holder.itemView).onViewAttached()
                                        }
                                    }
                                }
                            } else {
                                val currentAdapter = adapter as FastScreenListAdapter<HomeGospelQAModel.ListBeanX.ListBean>
                                currentAdapter.currentList = page.list
                                currentAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }

                if (model.list.size <= 1) {
                    // With zero or one page a tab strip is not needed; otherwise each tab is
                    // labelled with its page's title.
                    activity.tab_layout.hide()
                } else {
                    activity.tab_layout.show()
                    activity.tab_layout.setViewPager(activity.view_pager, model.list.map { it.title })
                }
            }
            request.onError = { code, msg ->
                activity.tab_layout.hide()
                UiUtils.showNetworkError(activity.loading_layout)
            }
        }
    }
}
