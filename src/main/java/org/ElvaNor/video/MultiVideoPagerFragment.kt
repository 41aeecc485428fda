/*
 * Shows a column of playlist rows, each holding its own horizontal list of videos, and loads the
 * playlists page by page. initData keeps the argument entries that have both a listId and a title
 * and wraps them in a Paginator. loadData takes the current page's slice, starts one fetch per
 * entry and collects the answers in playlistBuffer. When the last answer of the page arrives,
 * updateVideoList merges the buffer into playlists, merges the rows into the outer adapter and
 * moves the page forward. MultiVideoListAdapter binds each row to playlists by position, and
 * refreshErrorData refetches any playlist that came back empty.
 */
package org.ElvaNor.video

import android.content.res.Configuration
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.forEach
import androidx.core.util.valueIterator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.UiUtils
import app.contract.ChatController
import app.video.ui.Paginator
import app.video.ui.VideoItemClickListener
import app.lib.video.api.YoutubeService
import com.blankj.utilcode.util.NetworkUtils
import app.view2.ToastUtils
import app.view.util.isNightMode
import app.view.util.recreateViewHolders
import app.view2.hide
import kotlinx.android.synthetic.main.fragment_video_pager.*
import org.ElvaNor.arch.api.model.VideoHomeModel.ListBean.ChildListBean
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.base.BaseFragment
import org.ElvaNor.router.model.PlaylistData
import org.ElvaNor.router.model.Video
import org.ElvaNor.video.youtubeApi.model.YoutubeVideoModel
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * Binding depends on playlists and the outer adapter list being in the same order, because a row
 * at position p shows playlists[p].
 */
class MultiVideoPagerFragment : BaseFragment() {

    // 数据源和分页
    private lateinit var pager: Paginator<ChildListBean>
    /**
     * Filled once in initData from the "list" argument and used as the Paginator's item source;
     * entries with a null or empty listId or title are never added.
     */
    private var validChildList: MutableList<ChildListBean> = ArrayList()

    // 缓存加载的数据
    private val playlistBuffer = SparseArray<PlaylistData>()
    /**
     * Accumulated playlists across all pages, matched by id; a playlist seen again replaces the
     * old one in place, so its row position does not move.
     */
    private val playlists = ArrayList<PlaylistData>()

    // UI 配置
    private var darkModeEnabled = false
    /**
     * Used as the maxResults of each fetch and as the number of videos an expanded row shows; a
     * collapsed row shows half of it.
     */
    private var maxVisibleVideos = 0
    private var wasTablet = false

    // 数据加载状态
    private var dataLoaded = false
    /**
     * Set true when a page's requests start and false when the last one answers, so onResume does
     * not start a second load of the same page.
     */
    private var pageRequestsPending = false

    /**
     * Does nothing unless the buffer holds one answer per item of the slice. The buffer keys are 0
     * to n-1, so get(x) walks them in slice order; for a page of 4 entries, x runs over keys 0, 1,
     * 2, 3.
     */
    private fun updateVideoList(resultList: List<ChildListBean>) {
        if (playlistBuffer.size() == resultList.size) {
            for (x in 0 until playlistBuffer.size()) {
                val toAddPlaylist = playlistBuffer.get(x)
                var indexInList = -1
                var i = 0

                //find playlist
                for (playlist in playlists) {
                    if (playlist.id == toAddPlaylist.id) {
                        indexInList = i
                        break
                    }
                    i++
                }
                if(indexInList == -1) {
                    playlists.add(toAddPlaylist)
                } else {
                    playlists[indexInList] = toAddPlaylist
                }
            }

            if (rv_list != null) {
                if (rv_list.adapter == null) {
                    rv_list.adapter = MultiVideoListAdapter()
                }
                val adapter = rv_list.adapter as MultiVideoListAdapter

                // The current list is copied and changed, and the copy is submitted, so DiffUtil
                // can compare the old and the new list.
                val updatedList = mutableListOf<ChildListBean>().apply {
                    addAll(adapter.getCurrentList())
                }
                // Rows are matched on orderNumber, listId and title joined into one string; a
                // match is replaced at its index and anything else is appended at the end.
                resultList.forEach { newItem ->
                    val index = updatedList.indexOfFirst {
                        "${it.orderNumber}${it.listId}${it.title}" == "${newItem.orderNumber}${newItem.listId}${newItem.title}"
                    }
                    if (index == -1) {
                        updatedList.add(newItem)
                    } else {
                        updatedList[index] = newItem
                    }
                }
                adapter.submitList(updatedList)
            }
            // currentPage advances only here, after a page has been merged. For example, with
            // pageCount 3 and currentPage 2 it becomes 3 and load-more stays open; with
            // currentPage 3 it stays at 3 and no more data is reported.
            if (pager.pageCount > pager.currentPage) { // 多个playlist 有更多加载
                pager.currentPage++
                refresh_layout?.finishLoadMore() //刷新完成 允许加载更多
            } else {
                refresh_layout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun getLayoutResId(): Int =
        R.layout.fragment_video_pager

    override fun initViews() {
        // 空实现
    }

    /**
     * Only prepares the data and listeners. The first page is requested from onResume, which calls
     * loadData while dataLoaded and pageRequestsPending are false and the loading layout is not
     * all hidden.
     */
    override fun initData() {
        // 初始化配置
        wasTablet = isNightMode()

        // 监听主题变化
        app.service.ServiceLocator.get(ChatController::class.java)?.let { controller ->
            darkModeEnabled = controller.isTrafficSaving
            // A change re-binds every row, and onBindViewHolder then pushes the new
            // darkModeEnabled value into each inner VideoAdapter.
            controller.observe(this) {
                darkModeEnabled = it
                rv_list.adapter?.notifyDataSetChanged()
            }
        }

        // 获取数据
        val childList = requireArguments().getParcelableArrayList<ChildListBean>("list") ?: emptyList()
        // An entry missing either listId or title is dropped here, so the pager never counts it.
        if (childList.isNotEmpty()) {
            childList.forEach { child ->
                if (!(child.listId.isNullOrEmpty() || child.title.isNullOrEmpty())) {
                    validChildList.add(child)
                }
            }
        }

        16.takeIf { d0.m.t.a.p.m.b1.a.z0() } ?: 10.takeIf { validChildList.size <= 5 }

        // 设置每页展示的视频数量
        maxVisibleVideos = (12.takeIf { v.a0.b.d0() } ?: 16).takeIf { d0.m.t.a.p.m.b1.a.z0() }
            ?: 10.takeIf { validChildList.size <= 5 } ?: 6

        // 初始化分页器
        pager = Paginator(validChildList, 2.takeIf { d0.m.t.a.p.m.b1.a.A0() } ?: 4)

        // 显示加载中
        loading_layout.showLoading()

        // 设置重试按钮点击事件
        loading_layout.setButtonRetryClickListener {
            loadData()
        }

        // Load-more asks for the page currentPage points to, which is the page after the last
        // merged one.
        refresh_layout.setOnLoadMoreListener { loadData() }

    }

    /**
     * A slice that comes out empty (currentPage outside 1..pageCount) skips the requests and runs
     * refreshErrorData instead.
     */
    private fun loadData() {
        // Cleared first so the size check in the callbacks counts only this page's answers.
        playlistBuffer.clear()
        var needShowData = mutableListOf<ChildListBean>()

        val state = pager.currentPage
        val pageCount = pager.pageCount

        // pager.currentPage is the 1-based page to load next. Example: 10 items with page size 4 gives
        // state 3 the slice [8, 10), because the end is capped at items.size.
        if (1 <= state && pageCount >= state) {
            needShowData = pager.items!!.subList(
                (state - 1) * pager.pageSize,
                (state * pager.pageSize).coerceAtMost(pager.items!!.size)
            ).toMutableList()
        }

        if (needShowData.isEmpty()) {
            refreshErrorData()
            return
        }

        pageRequestsPending = true
        // index is the position within the slice. Using it as the buffer key puts answers in slice
        // order whatever order they arrive in.
        needShowData.forEachIndexed { index, child ->
            UiUtils.requestVideos {
                setLoader {
                    YoutubeService.service.fetchPlaylist(child.listId, null, YoutubeService.apiKey, maxVisibleVideos)
                }

                onSuccess { playlist ->
                    dataLoaded = true
                    // The id is overwritten with the listId that was asked for, so updateVideoList
                    // and refreshErrorData match and refetch by that value.
                    playlist.id = child.listId
                    playlistBuffer.put(index, playlist)

                    // Whichever answer arrives last, success or error, does the merge; earlier
                    // ones only fill the buffer.
                    if (playlistBuffer.size() == needShowData.size) {
                        pageRequestsPending = false
                        // A view left while the requests ran has nothing to show them in.
                        if (view == null) return@onSuccess
                        updateVideoList(needShowData)
                        if (loading_layout != null && !loading_layout.isAllHidden()) {
                            loading_layout.showCustomChildren()
                        }
                    }
                }

                onError { _, _ ->
                    val playlist = PlaylistData()
                    playlist.id = child.listId
                    playlistBuffer.put(index, playlist)

                    if (playlistBuffer.size() == needShowData.size) {
                        pageRequestsPending = false
                        if (view == null) return@onError
                        // currentPage above 1 means at least one earlier page was merged, so
                        // videos already in playlists count as data here. On the first page only
                        // this page's buffer counts.
                        if (pager.currentPage > 1) {
                            var hasData = false
                            playlistBuffer.forEach { _, buffered ->
                                if (buffered.videos.size > 0) {
                                    hasData = true
                                }
                            }
                            if (!hasData) {
                                hasData = playlists.any { it.videos.size > 0 }
                            }

                            refresh_layout?.finishLoadMore()

                            if (hasData) {
                                if (loading_layout != null && !loading_layout.isAllHidden()) {
                                    loading_layout.showCustomChildren()
                                }
                                // Some playlist has videos, so the list stays visible and only a
                                // toast is shown; its message depends on whether the device
                                // reports a network connection.
                                ToastUtils.show(if (NetworkUtils.isConnected()) R.string.app_wrong_internet else R.string.app_no_internet)
                            } else {
                                loading_layout?.let { layout ->
                                    UiUtils.showNetworkError(layout)
                                }
                            }
                        }else{
                            // First page: the network error view is shown only when no answer in
                            // this page brought any videos.
                            var hasData = false
                            playlistBuffer.forEach { _, buffered ->
                                if (buffered.videos.size > 0) {
                                    hasData = true
                                }
                            }
                            if (hasData) {
                                if (loading_layout != null && !loading_layout.isAllHidden()) {
                                    loading_layout.showCustomChildren()
                                }
                            } else {
                                refresh_layout.finishLoadMore()
                                UiUtils.showNetworkError(loading_layout)
                            }
                        }

                        // A page where every request failed is not merged, so the page counter
                        // stays and a retry or load-more asks for the same page again.
                        if (playlistBuffer.valueIterator().asSequence().any { it.videos.isNotEmpty() }) updateVideoList(needShowData)
                    }
                }
            }
        }
    }

    /**
     * Refetches every playlist whose videos are null or empty. A success replaces the playlist at
     * the same index, so the row bound to that index shows it on the next bind.
     */
    private fun refreshErrorData(){
        playlists.forEachIndexed { index, playlist ->
            if (playlist.videos.isNullOrEmpty()) {
                UiUtils.requestVideos {
                    setLoader {
                        YoutubeService.service.fetchPlaylist(playlist.id, null, YoutubeService.apiKey, maxVisibleVideos)
                    }

                    onSuccess {
                        // The id is set again because the fetched object replaces the stored one,
                        // and later matching is by id.
                        it.id = playlist.id
                        playlists[index] = it
                        if (view == null) return@onSuccess
                        // Rows are re-bound only when the fetch actually brought videos.
                        if(!it.videos.isNullOrEmpty()) {
                            rv_list.adapter?.notifyDataSetChanged()
                        }
                        dataLoaded = true
                        if (!loading_layout.isAllHidden()) {
                            loading_layout.showCustomChildren()
                        }
                    }

                    onError { _, _ ->
                        if (view == null) return@onError
                        // When a retry fails, the network error view is shown only if no playlist
                        // has any videos at all.
                        val hasData = playlists.any { it.videos.size > 0 }
                        if (loading_layout != null) {
                            if (hasData) {
                                if (!loading_layout.isAllHidden()) {
                                    loading_layout.showCustomChildren()
                                }
                            } else {
                                UiUtils.showNetworkError(loading_layout)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * maxVisibleVideos is recomputed with the same expression as in initData. When isNightMode()
     * has changed, only wasTablet is updated, since onBindViewHolder already refreshes any inner
     * adapter whose wasTablet differs.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 更新设备信息
        maxVisibleVideos = (12.takeIf { v.a0.b.d0() } ?: 16).takeIf { d0.m.t.a.p.m.b1.a.z0() }
            ?: 10.takeIf { validChildList.size <= 5 } ?: 6

        // 检查设备类型变化
        if (wasTablet != isNightMode()) {
            wasTablet = isNightMode()
        } else {
            // 刷新列表
            if (d0.m.t.a.p.m.b1.a.z0()) {
                // The rows' video lists pick their item layout with the A0() check, so the rows
                // are rebuilt.
                rv_list.recreateViewHolders()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Once the adapter exists, each resume retries playlists that are still empty. The load below
     * runs only before any fetch has succeeded and while no page is in flight.
     */
    override fun onResume() {
        super.onResume()
        if (rv_list.adapter != null) {
            refreshErrorData()
        }

        if (!loading_layout.isAllHidden() && !dataLoaded && !pageRequestsPending) {
            loadData()
        }
    }

    // 播放列表适配器
    inner class MultiVideoListAdapter : ScreenListAdapter<ChildListBean>(object : DiffUtil.ItemCallback<ChildListBean>() {
        /**
         * Both checks use equality, so a replaced row that is not equal to the old one is treated
         * as a removal plus an insertion, not an update.
         */
        override fun areItemsTheSame(oldItem: ChildListBean, newItem: ChildListBean)= oldItem == newItem
        override fun areContentsTheSame(oldItem: ChildListBean, newItem: ChildListBean)= oldItem == newItem
    }) {
        // Keyed by adapter position and set to true when the more button is tapped. Nothing here
        // ever clears it, so a position stays expanded across rebinds.
        private val expandedPositions = SparseBooleanArray()

        override fun getItemLayoutId(): Int {
            return R.layout.item_playlist
        }

        override fun bindItem(holder: ScreenViewHolder?, item: ChildListBean) {

        }

        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            // The title is set before the playlist check, so a row whose playlist has not been
            // merged yet still shows its title.
            val item = getCurrentList()[position]
            holder.itemView.findViewById<TextView>(R.id.tv_playlist_title).text = item.title

            // 检查播放列表是否有数据
            if (position >= playlists.size) return

            // Rows are tied to playlists by position; a position at or past playlists.size returns
            // above and keeps only its title.
            val playlist = playlists[position]
            // Integer half; for example, 12 gives 6 videos in a collapsed row and 16 gives 8.
            val maxDisplayItems = maxVisibleVideos / 2
            // 获取或创建内部适配器
            if (holder.itemView.findViewById<RecyclerView>(R.id.rv_group_list).adapter == null) {
                // Created only once per holder's inner RecyclerView and reused on every later
                // bind.
                holder.itemView.findViewById<RecyclerView>(R.id.rv_group_list).adapter = VideoAdapter()
            }
            val innerAdapter = holder.itemView.findViewById<RecyclerView>(R.id.rv_group_list).adapter as VideoAdapter

            innerAdapter.playlistId = playlist.id


            // For example, with 20 videos and maxVisibleVideos 12, a collapsed row submits 6 and
            // an expanded row submits 12.
            val videosToShow = if (expandedPositions[position]) {
                playlist.videos.take(maxVisibleVideos)
            } else {
                playlist.videos.take(maxDisplayItems)
            }

            innerAdapter.submitList(videosToShow)

            // 设置up列表项样式
            if (innerAdapter.darkMode != darkModeEnabled || innerAdapter.wasTablet != isNightMode()) {
                // The inner adapter is re-bound only when its darkMode or wasTablet copy differs
                // from the fragment's current values.
                innerAdapter.darkMode = darkModeEnabled
                innerAdapter.wasTablet = isNightMode()
                innerAdapter.notifyDataSetChanged()
            }

            // 设置"展开更多"按钮显示逻辑
            if (playlist.videos.size > maxDisplayItems) {
                // While collapsed the more icon shows; once expanded, "show all" appears only if
                // the playlist has more videos than an expanded row holds.
                val isExpanded = expandedPositions[position]
                holder.itemView.findViewById<ImageView>(R.id.iv_action_more).visibility =
                    if (isExpanded) View.GONE else View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.tv_video_showAll).visibility =
                    if (isExpanded && playlist.videos.size > maxVisibleVideos) View.VISIBLE else View.GONE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_action_more).hide()
                holder.itemView.findViewById<TextView>(R.id.tv_video_showAll).hide()
            }

            // 设置"展开更多"按钮点击事件
            holder.itemView.findViewById<ImageView>(R.id.iv_action_more).setOnClickListener {
                // Recording the position keeps the row expanded when it is bound again later.
                expandedPositions.put(position, true)

                (holder.itemView.findViewById<RecyclerView>(R.id.rv_group_list).adapter as ScreenListAdapter<Video>)
                    .submitList(playlist.videos.take(maxVisibleVideos))

                // Runs in a later main-thread pass. Because && binds tighter than ||, "show all"
                // shows when there are more than maxVisibleVideos videos, or exactly that many and
                // hasToken() is true; for example, 12 of 12 with a token shows it.
                holder.itemView.findViewById<ImageView>(R.id.iv_action_more).post {
                    holder.itemView.findViewById<ImageView>(R.id.iv_action_more)
                        .hide()
                    holder.itemView.findViewById<TextView>(R.id.tv_video_showAll).visibility = if ((playlist.videos.size > maxVisibleVideos)
                                || (playlist.videos.size == maxVisibleVideos)
                                && playlist.hasToken()
                        ) View.VISIBLE else View.GONE
                }
            }

            // Opens VideoPlaylistActivity with this row's title and listId.
            holder.itemView.findViewById<TextView>(R.id.tv_video_showAll).setOnClickListener {
                VideoPlaylistActivity.launch(
                    item.title, item.listId, false
                )
            }
        }
    }

    // 视频列表适配器
    inner class VideoAdapter : ScreenListAdapter<Video>(object :
        DiffUtil.ItemCallback<Video>() {
        /**
         * Items are the same video when their ids match; their contents are compared with full
         * equality.
         */
        override fun areItemsTheSame(oldItem: Video, newItem: Video) = (oldItem.id == newItem.id)
        override fun areContentsTheSame(oldItem: Video, newItem: Video) = (oldItem == newItem)
    }) {
        // UI 配置变量
        var darkMode = app.service.ServiceLocator.get(ChatController::class.java)?.isTrafficSaving ?: false
        // Compared with the fragment's isNightMode() in onBindViewHolder to decide whether to
        // re-bind.
        var wasTablet = isNightMode()
        // Overwritten with the row's playlist id on every bind of the outer row.
        var playlistId: String = ""

        // The item layout is chosen by the A0() check each time this is called.
        override fun getItemLayoutId(): Int {
            return R.layout.item_video.takeIf { d0.m.t.a.p.m.b1.a.A0() } ?: R.layout.item_video_tb
        }

        override fun bindItem(holder: ScreenViewHolder?, item: Video) {
            // bindItem requires a non-null holder; a null one throws here.
            val itemView = holder!!.itemView

            val thumbnailView = itemView.findViewById<CustomThumbnailView>(R.id.iv_thumbnail)
            // A null thumbnailURL is passed as an empty string, along with the default drawable
            // and the adapter's current darkMode flag.
            thumbnailView.loadImage(
                item.thumbnailURL ?: "",
                R.drawable.ic_video_default_white, darkMode
            )
            thumbnailView.setDuration(item.duration)

            itemView.findViewById<TextView>(R.id.tv_title).run {
                text = item.title
            }

            // 设置点击事件
            itemView.setOnClickListener(VideoItemClickListener(this, item))
        }
    }
}
