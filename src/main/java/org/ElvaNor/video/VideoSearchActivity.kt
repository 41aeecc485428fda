/*
 * Runs a video search screen, optionally limited to a channel, and shows the results in a paged
 * list. Search-view listeners, the load-more footer and the retry button all call search, which
 * sends a request through VideoRequest to YoutubeService and fills the list through SearchAdapter.
 * The fields query, pageToken, channelId and listIds hold the search state between calls. A first
 * page puts in a new adapter, and load-more pages add to the existing one.
 */
package org.ElvaNor.video

import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtil
import app.common.showNetworkError
import app.contract.ChatController
import app.video.ui.SearchCloseListener
import app.video.ui.SearchQueryListener
import app.video.ui.SearchVideoClickListener
import app.view.util.recreateViewHolders
import app.lib.video.api.YoutubeService
import com.blankj.utilcode.util.NetworkUtils
import d0.m.t.a.p.m.b1.a
import kotlinx.android.synthetic.main.activity_video_search.*
import kotlinx.android.synthetic.main.item_video.view.*
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.youtubeApi.VideoRequest
import org.ElvaNor.video.youtubeApi.model.YoutubeSearchVideoModel
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import app.service.ServiceLocator
import app.theme.registry.ThemeIgnore
import app.view2.g0
import app.view2.j

@ThemeIgnore
class VideoSearchActivity : BaseActivity() {

    /**
     * Read lazily, once. It is false when no ChatController is registered or its value is null,
     * and each bind passes it to loadImage.
     */
    private val isTrafficSaving by lazy {
        ServiceLocator.get(ChatController::class.java)?.isTrafficSaving
            ?: false
    }

    private val rvPool by lazy { RecyclerView.RecycledViewPool() }
    /**
     * Starts empty, so the first initData with a non-empty channel extra counts as a change. Its
     * current value is sent as the channel on every request.
     */
    private var channelId = ""
    /**
     * Ids of the listed videos. A first page resets it and each load-more page adds to it, so
     * repeated results can be dropped.
     */
    private val listIds by lazy { ArrayList<String>() }
    var query = ""
    /**
     * The token from the last response, sent with the next request. It is cleared whenever the
     * query changes.
     */
    var pageToken: String = ""
    var extraText = ""

    override fun getLayoutResId(): Int = R.layout.activity_video_search

    override fun initViews() {

    }

    override fun initData() {
        val cId = intent.getStringExtra("channelId") ?: ""
        // Only a changed channel clears the list. Reopening with the same channel keeps the
        // current results.
        if (channelId != cId) {
            channelId = cId
            if (rv_list != null && rv_list.adapter != null) {
                val list = (rv_list.adapter as ScreenListAdapter<Video>).getCurrentList()
                if (list.isNotEmpty()) {
                    rv_list.scrollToPosition(0)
                    (rv_list.adapter as ScreenListAdapter<Video>).submitList(emptyList())
                    j.e(search_view.findViewById(R.id.edit_text))
                }

            }
        }
        search_view.setShadow(false)
        search_view.setOnQueryTextListener(SearchQueryListener(this))
        search_view.setOnOpenCloseListener(SearchCloseListener(this))
        search_view.setSearchDbKey(1)
        rv_list.setRecycledViewPool(rvPool)
        // Passes loadMore=true so the unchanged query gets past the repeat check in search.
        refresh_layout.setOnLoadMoreListener {
            search(query, true)
        }
        // force=true lets retry run the same query again after it failed.
        loading_layout.setButtonRetryClickListener {
            search(query, false, true)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // onCreateViewHolder picks the item layout with the a.z0() check, so holders are rebuilt.
        rv_list.recreateViewHolders()
    }

    fun search(query: String, loadMore: Boolean = false, force: Boolean = false) {
        // Skips a repeat of the last query. For example, "cat" followed by "cat" with no flags
        // returns here, while loadMore or force goes on.
        if (rv_list == null || (this.query == query && !loadMore && !force)) {
            return
        }
        // A new or empty query starts from the first page. Removing the adapter makes itemCount 0,
        // so the offline and error checks below treat the list as empty.
        if ((this.query != query || query == "")) {
            pageToken = ""
            if (rv_list?.adapter != null) {
                rv_list.adapter = null
            }
        }
        this.query = query

        // Offline with results already shown, the request is still sent and onError handles the
        // failure.
        if (!NetworkUtils.isConnected() && (rv_list.adapter?.itemCount ?: 0) == 0) {
            loading_layout.showNetworkError()
            return
        }
        // Load-more keeps the list visible and relies on the refresh footer instead of the full
        // loading view.
        if (!loadMore) {
            loading_layout.showLoading()
        }
        VideoRequest<YoutubeSearchVideoModel>().apply {
            setLoader {
                // In a Chinese locale the query is sent joined with a.D1(query) by "|".
                val searchQuery = if (LocaleUtil.isChinese()) {
                    query + "|" + a.D1(query)
                } else query
                YoutubeService.service.search(
                    searchQuery,
                    YoutubeService.apiKey,
                    pageToken,
                    channelId
                )
            }
            onSuccess = onSuccess@{ playlist ->
                loading_layout ?: return@onSuccess
                loading_layout.showCustomChildren()
                val videos = playlist.videos
                if (videos == null || videos.isEmpty()) {
                    // An empty page shows the error only for a first search with nothing listed.
                    // An empty load-more only ends paging below.
                    if (!loadMore && (rv_list.adapter?.itemCount ?: 0) == 0) {
                        loading_layout.showNetworkError()
                    }
                } else if (loadMore) {
                    if (rv_list.adapter != null) {
                        val searchAdapter =
                            (rv_list.adapter as SearchAdapter)

                        // Drop videos that are already listed and remember the ids of the new ones
                        for (i in videos.size - 1 downTo 0) {
                            // Going from the end means removeAt(i) only shifts items already
                            // checked. It also drops repeats within the same page, keeping the
                            // last one.
                            if (listIds.contains(videos[i].id)) {
                                videos.removeAt(i)
                            } else {
                                listIds.add(videos[i].id)
                            }
                        }
                        // The old size is where the insert starts. With 20 shown and 5 new,
                        // positions 20 to 24 are announced.
                        val size = searchAdapter.videos.size
                        searchAdapter.videos.addAll(videos)
                        searchAdapter.notifyItemRangeInserted(size, videos.size)
                    }
                } else {
                    rv_list.adapter = SearchAdapter().apply {
                        val size = this.videos.size
                        this.videos.addAll(videos)
                        notifyItemInserted(size)
                    }
                    // Rebuilt from the first page so later pages are checked against what is shown
                    // now.
                    listIds.clear()
                    listIds.addAll(videos.map { it.id })
                }
                // finishLoadMoreWithNoMoreData() is called when there is no next page token, or when a token came back with
                // an empty page; finishLoadMore() runs after every successful response.
                pageToken = playlist.token
                // For example, a token with 10 videos leaves load-more open, while an empty token
                // closes it.
                if (pageToken.isNotEmpty()) {
                    if (videos == null || videos.isEmpty()) {
                        refresh_layout.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    refresh_layout.finishLoadMoreWithNoMoreData()
                }
                refresh_layout.finishLoadMore()
            }
            // Always ends the footer. The error view replaces the list only when nothing is shown.
            onError = { _, _ ->
                refresh_layout.finishLoadMore()
                if ((rv_list.adapter?.itemCount ?: 0) == 0) {
                    loading_layout.showNetworkError()
                } else {
                    loading_layout?.showCustomChildren()
                }
            }
        }.request()

        // Sent for every search that gets past the early returns, including load-more and retry,
        // before any response comes back.
        GAEventSendUtil.sendEvent("视频搜索", Bundle().apply {
            putString("语言", "关键词$query")
        })
    }

    /**
     * An inner class, so binding can read the activity's isTrafficSaving.
     */
    inner class SearchAdapter : RecyclerView.Adapter<ScreenViewHolder>() {
        override fun getItemCount(): Int {
            return videos.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder {
            return ScreenViewHolder(g0.e(parent, if (a.z0()) R.layout.item_video_tb else R.layout.item_video, false))
        }

        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
            val view = holder.itemView
            val video = videos[position]
            // A null thumbnail URL becomes an empty string, and the default drawable is used as
            // the placeholder.
            view.iv_thumbnail.loadImage(
                video.thumbnailURL.orEmpty(),
                R.drawable.ic_video_default_white,
                isTrafficSaving
            )
            view.iv_thumbnail.setDuration(video.duration)
            view.findViewById<TextView>(R.id.tv_title).text = video.title
            // A new listener is made on each bind, holding this adapter and the bound video.
            view.setOnClickListener(SearchVideoClickListener(this, video))
        }

        /**
         * search adds to this list directly and then sends the notify calls itself, so
         * getItemCount always follows its size.
         */
        internal var videos: MutableList<Video> = mutableListOf()
    }

}
