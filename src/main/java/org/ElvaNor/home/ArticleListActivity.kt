/*
 * Shows a paged list of articles fetched by category and tag, with launch arguments read lazily
 * from intent extras under the keys the companion's start uses. initViews routes the toolbar,
 * retry and load-more actions to initData. Outside tricks mode, it also mirrors the
 * ChatController's isTrafficSaving state into gridMode and re-lays out and rebinds the list on
 * every change. initData requests one page using the stored nextPage cursor; the first success
 * creates the adapter and later successes append to its current list. gridMode and isTricks
 * together choose the item layout, the view type and what each row binds.
 */
package org.ElvaNor.home

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import app.common.LocaleUtil
import app.common.UiUtils
import app.contract.ChatController
import app.contract.VideoPlayerCallback
import app.layout.CenterPaddingHelper
import app.service.ServiceLocator
import app.theme.registry.ThemeAware
import app.view2.ActivityUtils
import app.view.util.floatDpToPx
import app.view2.setPaddingLR
import app.view2.setPaddingTB
import carbon.widget.TextView
import kotlinx.android.synthetic.main.activity_aticle_list.*
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.HomePostModel
import org.ElvaNor.arch.api.util.request
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseActivity
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil

@ThemeAware
class ArticleListActivity : BaseActivity() {

    companion object Launcher {
        /**
         * Packs the launch arguments into a Bundle under the keys that initViews and the lazy
         * properties read back; a null category or tag is later read as an empty string. The
         * bundle and target class are passed to v.a0.b.u0.
         */
        fun start(
            title: String,
            category: String?,
            tag: String?,
            mode: String,
            tricks: Boolean
        ) {
            val bundle = Bundle().apply {
                putString("title", title)
                putString("category", category)
                putString("tag", tag)
                putString("mode", mode)
                putBoolean("isTricks", tricks)
            }
            v.a0.b.u0(bundle, ArticleListActivity::class.java)
        }
    }


    /**
     * Lazy, so the intent is read on first use rather than at construction; a missing extra
     * becomes an empty string.
     */
    private val mode by lazy { intent.getStringExtra("mode") ?: "" }
    private val category by lazy { intent.getStringExtra("category") ?: "" }
    private val tag by lazy { intent.getStringExtra("tag") ?: "" }
    private val isTricks by lazy { intent.getBooleanExtra("isTricks", false) }
    /**
     * Paging cursor sent with every request; it is empty for the first page and is overwritten by
     * each successful response's nextPage.
     */
    private var nextPage: String = ""
    /**
     * Kept after initViews because click handlers pass it as the analytics event name.
     */
    private var title: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_aticle_list
    }

    override fun initViews() {
        title = intent.getStringExtra("title") ?: ""
        toolbar.setTitle(title)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Retry and load-more both call initData, which continues from the current nextPage rather
        // than restarting from the first page.
        loading_layout.setButtonRetryClickListener {
            initData()
        }
        refresh_layout.setOnLoadMoreListener {
            initData()
        }
        if (!this.isTricks) {
            // Seeds gridMode from the current traffic-saving flag, then observes it with this
            // activity as lifecycle owner. Every change re-applies the layout and rebinds all
            // rows, since the item layout and view type both depend on gridMode. With no
            // ChatController registered, gridMode stays false and nothing is observed.
            gridMode = ServiceLocator.get(ChatController::class.java)?.isTrafficSaving ?: false
            ServiceLocator.get(ChatController::class.java)?.observe(this, Observer<Boolean> { enabled ->
                gridMode = enabled
                updateGridLayout()
                rv_list.adapter?.notifyDataSetChanged()
            })
        } else {
            // Tricks mode only gets fixed vertical padding here, because updateGridLayout returns
            // early for it.
            rv_list.setPaddingTB(floatDpToPx(8f))
        }
        updateGridLayout()
    }

    /**
     * True selects the compact rows without thumbnails; on tablets it also means one column
     * instead of two.
     */
    private var gridMode: Boolean = false
    fun updateGridLayout() {
        if (this.isTricks)
            return

        // Only tablets change the layout manager. For example, gridMode false gives 2 columns with
        // 36dp side padding and 12dp top and bottom padding, while true gives 1 column, no side
        // padding and 16dp.
        if (ActivityUtils.isTablet()) {
            val spanCount: Int
            val padding: Int
            val paddingTb: Int
            if (gridMode) {
                spanCount = 1
                padding = 0
                paddingTb = floatDpToPx(16f)
            } else {
                spanCount = 2
                padding = floatDpToPx(36f)
                paddingTb = floatDpToPx(12f)
            }

            rv_list.setPaddingLR(padding)
            rv_list.setPaddingTB(paddingTb)
            // Creates the GridLayoutManager once and afterwards only updates its span count, so
            // the existing manager is reused.
            if (rv_list.layoutManager !is GridLayoutManager) {
                rv_list.layoutManager = GridLayoutManager(this, spanCount)
            } else {
                (rv_list.layoutManager as GridLayoutManager).spanCount = spanCount
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateGridLayout()
        // Rows that call CenterPaddingHelper in onBindViewHolder, which are tricks rows and
        // compact rows on tablets, are rebound so that call runs again under the new
        // configuration.
        if ((ActivityUtils.isTablet() && gridMode) || this.isTricks) {
            rv_list.adapter?.notifyDataSetChanged()
        }
    }

    override fun initData() {

        request<HomePostModel, BaseModel<HomePostModel>> {
            onStart = {
                if ((rv_list?.adapter?.itemCount ?: 0) == 0) {
                    loading_layout.showLoading()
                }
            }
            setLoader { AppClient.api.getHomePost(category, tag, nextPage) }
            onSuccess = { model ->
                if (!loading_layout.isAllHidden) {
                    loading_layout.showCustomChildren()
                }
                nextPage = model.nextPage
                // "null" marks the last page
                if ("null" == nextPage) {
                    refresh_layout.finishLoadMoreWithNoMoreData()
                } else {
                    refresh_layout.finishLoadMore()
                }
                if (rv_list.adapter == null) {
                    rv_list.adapter = object : ScreenListAdapter<HomePostModel.ArticleListBean>(object :
                        DiffUtil.ItemCallback<HomePostModel.ArticleListBean>() {
                        // Items match when the beans are equal, and their contents are compared
                        // only by title.
                        override fun areItemsTheSame(
                            oldItem: HomePostModel.ArticleListBean,
                            newItem: HomePostModel.ArticleListBean
                        ): Boolean {
                            return oldItem == newItem
                        }

                        override fun areContentsTheSame(
                            oldItem: HomePostModel.ArticleListBean,
                            newItem: HomePostModel.ArticleListBean
                        ): Boolean {
                            return oldItem.title == newItem.title
                        }
                    }) {
                        init {
                            submitList(model.articleList)
                        }

                        // Tricks mode uses the numbered layout. Otherwise the when yields null in
                        // gridMode, so the elvis falls back to the no-thumbnail layout; in all
                        // other cases the thumbnail layout is used.
                        override fun getItemLayoutId(): Int =
                            when {
                                this@ArticleListActivity.isTricks -> {
                                    R.layout.item_number_title
                                }

                                gridMode -> null
                                else -> R.layout.item_thumbnail_title
                            } ?: R.layout.item_no_thumbnail_title

                        // Mirrors getItemLayoutId: outside tricks mode, thumbnail rows get type 3
                        // and compact rows get type 4. Toggling gridMode therefore creates new
                        // holders instead of reusing ones inflated with the other layout.
                        override fun getItemViewType(position: Int): Int {
                            return if (this@ArticleListActivity.isTricks) {
                                super.getItemViewType(position)
                            } else {
                                if (gridMode) null else 3
                            } ?: 4
                        }

                        // Left empty because all binding is done in onBindViewHolder below.
                        override fun bindItem(holder: ScreenViewHolder?, item: HomePostModel.ArticleListBean) {}

                        @SuppressLint("SetTextI18n")
                        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
                            // Reads from differ.currentList, which is the last submitted list
                            // including appended pages.
                            val bean = differ.currentList[position]
                            if (this@ArticleListActivity.isTricks) {
                                if (LocaleUtil.isRtl()) {
                                    holder.containerView.findViewById<TextView>(R.id.tv_number)
                                        .setPadding(0, floatDpToPx(2f), 0, 0)
                                }
                                // Shows 1-based positions, so the first row displays 1 and the
                                // tenth displays 10.
                                holder.containerView.findViewById<TextView>(R.id.tv_number).text =
                                    (position + 1).toString()
                                CenterPaddingHelper(holder.itemView).onViewAttached()
                            } else if (!gridMode) {
                                // The image URL is built by concatenating the base URL, the
                                // captured model's imageURL, "ld/" and the bean's image name.
                                holder.containerView.findViewById<CustomThumbnailView>(R.id.iv_thumbnail).loadImage(
                                    AppClient.getBaseUrl() + model.imageURL + "ld/" + bean.image,
                                    R.drawable.ic_placeholder_16_9_white,
                                    false
                                )
                            } else if (ActivityUtils.isTablet()) {
                                CenterPaddingHelper(holder.itemView).onViewAttached()
                            }
                            val tvTitle: TextView = holder.itemView.findViewById(R.id.tv_title)
                            tvTitle.text = bean.title
                            holder.itemView.setOnClickListener {
                                // Items with both a bookId and a pieceId open as a piece. Any
                                // other item opens as an article at the base URL plus
                                // model.article plus bean.name. Both paths send the same analytics
                                // event with the screen title and the item title.
                                if (!bean.bookId.isNullOrEmpty() && !bean.pieceId.isNullOrEmpty()) {
                                    ServiceLocator.get(VideoPlayerCallback::class.java)
                                        ?.openPiece(bean.bookId, bean.pieceId, bean.share)
                                    GAEventSendUtil.sendEvent(
                                        title,
                                        bean.title
                                    )
                                } else {
                                    ServiceLocator.get(VideoPlayerCallback::class.java)?.openArticle(
                                        AppClient.getBaseUrl() + model.article + bean.name,
                                        bean.id, mode,
                                        "", bean.share
                                    )

                                    GAEventSendUtil.sendEvent(
                                        title,
                                        bean.title
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // For later pages, the current list is copied, the new page is appended, and
                    // the combined list is submitted so DiffUtil can match the existing rows
                    // against the longer list.
                    val adapter =
                        rv_list.adapter as ScreenListAdapter<HomePostModel.ArticleListBean>
                    val concatList =
                        mutableListOf<HomePostModel.ArticleListBean>()
                    concatList.addAll(adapter.getCurrentList())
                    concatList.addAll(model.articleList)
                    adapter.submitList(concatList)
                }
            }
            // On failure the load-more indicator stops. The network error view replaces the list
            // only when nothing has loaded yet, so a failed load-more keeps the rows already
            // shown.
            onError = { _, _ ->
                refresh_layout.finishLoadMore()
                if (rv_list.adapter == null || (rv_list.adapter as ScreenListAdapter<*>).getCurrentList().isEmpty()) {
                    UiUtils.showNetworkError(loading_layout)
                }
            }
        }
    }

}
