/*
 * Loads the tagged items of one category, groups them by tag and shows each group as a page of a
 * ViewPager3, where each page is a RecyclerView of thumbnail or text-only rows. initViews must run
 * first: it sets the compact flag and the page title, which every page bind and item click reads.
 * The flag comes from ChatController and is observed, and each change rebinds every page. Clicking
 * an item opens either a piece or an article through VideoPlayerCallback and sends an event tagged
 * with the page title. The tab strip is shown only when there is more than one group.
 */
package org.ElvaNor.home

import android.content.res.Configuration
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager3.widget.ViewPager3
import app.service.ServiceLocator
import carbon.custom.LoadingLayout
import com.flyco.tablayout.SlidingTabLayout
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.HomeMultipleTagsModel
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseActivity
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import app.common.UiUtils
import app.contract.ChatController
import app.contract.VideoPlayerCallback
import app.layout.CenterPaddingHelper
import app.theme.registry.ThemeAware
import app.view.util.floatDpToPx
import app.view2.hide
import app.view2.setPaddingLR
import app.view2.setPaddingTB
import app.view2.show

@ThemeAware
class MultipleListActivity : BaseActivity() {

    /**
     * Defaults to "" when the extra is absent and is passed unchanged to getMultipleTags.
     */
    private val category by lazy { intent.getStringExtra("category") ?: "" }
    /**
     * Chooses the row layout, view type, span count and horizontal padding; it stays false until
     * initViews reads ChatController.
     */
    private var compact = false
    override fun getLayoutResId(): Int {
        return R.layout.activity_multiple_list
    }
    private val mode: String by lazy { intent.getStringExtra("mode") ?: "" }
    /**
     * Used as the toolbar title and as the first argument of every click event.
     */
    private var pageTitle = ""

    override fun initData() {
        // The request is configured with four callbacks: onStart shows loading, the loader fetches
        // tags for category, onSuccess builds the pages, and onError shows the network error.
        a.i1<HomeMultipleTagsModel, BaseModel<HomeMultipleTagsModel>> {
            onStart = {
                findViewById<LoadingLayout>(R.id.loading_layout).showLoading()
            }
            setLoader {
                AppClient.api.getMultipleTags(category)
            }
            onSuccess = { model ->
                findViewById<LoadingLayout>(R.id.loading_layout).showCustomChildren()
                val allTitle = resources.getString(R.string.home_all)
                for (bean in model.list) {
                    // Untagged beans are relabelled in place with the localized "all" title, so
                    // they group together under it.
                    if (bean.tag.isNullOrEmpty()) {
                        bean.tag = allTitle
                    }
                }
                val mapList = model.list.groupBy { it.tag }.toMutableMap()
                val titles =
                    mapList.keys.toMutableList().apply {
                        // With several groups, the "all" title moves to the front and its group is
                        // replaced by the full list. In the example, titles become [All, A, B] and
                        // the All page holds all four beans. With a single group nothing changes.
                        if (mapList.size > 1) {
                            if (contains(allTitle)) {
                                remove(allTitle)
                            }
                            add(0, allTitle)
                            mapList[allTitle] = model.list
                        }
                    }

                val list = ArrayList<List<HomeMultipleTagsModel.ListBean>>()
                for (i in titles.indices) {
                    // The !! cannot fail, because every title is a key of mapList.
                    list.add((mapList[titles[i]])!!)
                }
                val viewPager = findViewById<ViewPager3>(R.id.view_pager)
                viewPager.offscreenPageLimit = titles.size
                viewPager.adapter = object : ScreenListAdapter<List<HomeMultipleTagsModel.ListBean>>() {
                    init {
                        submitList(list)
                    }

                    // bindItem casts each page's root view to RecyclerView, so this layout's root
                    // must be one.
                    override fun getItemLayoutId() = R.layout.item_gospel_qa_page


                    override fun bindItem(holder: ScreenViewHolder?, item: List<HomeMultipleTagsModel.ListBean>) {
                        val recycler = holder!!.itemView as RecyclerView
                        recycler.setPaddingTB(floatDpToPx(8f))
                        // Only when a.z0() is true: compact uses one column with no side padding,
                        // and otherwise two columns with 36dp padding. An existing
                        // GridLayoutManager is reused by changing spanCount.
                        if (a.z0()) {
                            val spanCount = if (compact) 1 else 2
                            recycler.setPaddingLR(if (compact) 0 else floatDpToPx(36f))
                            if (recycler.layoutManager !is GridLayoutManager) {
                                recycler.layoutManager =
                                    GridLayoutManager(recycler.context, spanCount)
                            } else {
                                (recycler.layoutManager as GridLayoutManager).spanCount = spanCount
                            }
                        }

                        // A fresh inner adapter is created on every bind, so a rebind after
                        // compact changes picks up the new layout.
                        recycler.adapter = object : ScreenListAdapter<HomeMultipleTagsModel.ListBean>() {
                            init {
                                submitList(item)
                            }

                            override fun getItemLayoutId(): Int {
                                return if (compact) {
                                    R.layout.item_no_thumbnail_title
                                } else {
                                    R.layout.item_thumbnail_title
                                }
                            }

                            // Gives each layout its own view type, so a row inflated for one mode
                            // is not reused for the other.
                            override fun getItemViewType(position: Int) = if (compact) 4 else 3

                            // Left empty because the work happens in onBindViewHolder below, which
                            // needs the position to read the bean.
                            override fun bindItem(holder: ScreenViewHolder?, item: HomeMultipleTagsModel.ListBean) {
                                // Items are bound in onBindViewHolder
                            }

                            override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
                                val bean = getCurrentList()[position]
                                if (!compact) {
                                    // Thumbnails exist only in the non-compact layout. Their URL
                                    // is base URL + model.imageURL + "ld/" + bean.image.
                                    holder.containerView.findViewById<CustomThumbnailView>(R.id.iv_thumbnail)
                                        .loadUrl(
                                            AppClient.getBaseUrl() + model.imageURL + "ld/" + bean.image,
                                            R.drawable.ic_placeholder_16_9_white
                                        )
                                } else if (a.z0()) {
                                    CenterPaddingHelper(holder.itemView).onViewAttached()
                                }
                                holder.itemView.findViewById<TextView>(R.id.tv_title).text = bean.title

                                holder.itemView.setOnClickListener {
                                    // A bean with both bookId and pieceId non-empty opens as a
                                    // piece; otherwise it falls through to the article path.
                                    if (!bean.bookId.isNullOrEmpty() && !bean.pieceId.isNullOrEmpty()) {
                                        ServiceLocator.get(VideoPlayerCallback::class.java)?.openPiece(
                                            bean.bookId, bean.pieceId, bean.share
                                        )
                                        GAEventSendUtil.sendEvent(
                                            pageTitle,
                                            bean.title
                                        )
                                        // Returning here keeps the article path from running too,
                                        // so each click sends exactly one event.
                                        return@setOnClickListener
                                    }
                                    // The article URL uses pokeUrl, or turnUrl when pokeUrl is
                                    // null, followed by bean.name, and passes along the mode
                                    // extra.
                                    ServiceLocator.get(VideoPlayerCallback::class.java)?.openArticle(
                                        AppClient.getBaseUrl() + (model.pokeUrl
                                            ?: model.turnUrl) + bean.name,
                                        bean.id,
                                        mode,
                                        "",
                                        bean.share
                                    )
                                    GAEventSendUtil.sendEvent(
                                        pageTitle,
                                        bean.title
                                    )
                                }
                            }
                        }
                    }
                }
                if (titles.size <= 1) {
                    findViewById<SlidingTabLayout>(R.id.tab_layout).hide()
                } else {
                    val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_layout)
                    tabLayout.show()
                    tabLayout.setViewPager(viewPager, titles.toTypedArray())
                }

            }
            // Hides the tabs as well, so only the loading layout's error state remains visible.
            onError = { _, _ ->
                findViewById<SlidingTabLayout>(R.id.tab_layout).hide()
                UiUtils.showNetworkError(findViewById<LoadingLayout>(R.id.loading_layout))
            }
        }
    }

    override fun initViews() {
        // Reads the initial value once before data loads; later changes arrive through the
        // observer below.
        ServiceLocator.get(ChatController::class.java)?.let {
            compact = it.isTrafficSaving
        }
        // Each emitted value replaces compact and notifies the pager adapter, which rebinds every
        // page with new inner adapters.
        ServiceLocator.get(ChatController::class.java)?.observe(this, Observer { it ->
            compact = it
            findViewById<ViewPager3>(R.id.view_pager).adapter?.notifyDataSetChanged()
        })
        pageTitle = intent.getStringExtra("title") ?: ""
        findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(pageTitle)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }
        // Retry reruns the whole request, and onSuccess then builds a new pager adapter.
        findViewById<LoadingLayout>(R.id.loading_layout).setButtonRetryClickListener {
            initData()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Pages are rebound on a configuration change only when compact is set and a.z0() returns
        // true.
        if (a.z0() && compact) {
            findViewById<ViewPager3>(R.id.view_pager).adapter?.notifyDataSetChanged()
        }
    }
}
