/*
 * Binds one home-screen category row: a title, a "read more" link and a list of videos from one
 * playlist. bind asks the PlaylistCallback service to load the playlist and stores the result in
 * the shared playlistCache. bindPlaylistVideos then reads that cache and pushes a trimmed list
 * into the inner VideoAdapter; it also runs right after the request, so an already cached playlist
 * shows at once. When z0() is true, the list becomes a grid headed by one full-width video.
 */
package org.ElvaNor.home.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.view2.LogUtils
import app.view2.setMarginTop
import app.view2.setPaddingLR
import app.contract.ChatController
import app.contract.PlaylistCallback
import com.blankj.utilcode.util.ClickUtils
import v.a0.b
import app.view.util.floatDpToPx
import org.ElvaNor.arch.api.model.BaseCategoryModel
import org.ElvaNor.arch.api.model.HomeVideoModel
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.MyRecyclerView
import org.ElvaNor.home.R
import org.ElvaNor.router.model.PlaylistData
import org.ElvaNor.router.model.Video
import org.lorsavan.screenadapt.recyclerview.FastScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class VideoCategoryVH(itemView: View) : BaseHomeViewHolder(itemView) {

    /**
     * Created on first lookup. A null found view is stored but looked up again next time, because
     * get also returns null for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    var pendingAction: (() -> Unit)? = null

    // 按 id 缓存 containerView 中查到的子 View
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var result = viewCache?.get(id)
        if (result == null) {
            // With no containerView, nothing is cached and null is returned.
            val container = containerView ?: return null
            result = container.findViewById(id)
            viewCache!![id] = result
        }
        return result
    }
    var title: String = ""
    override fun bind(model: BaseCategoryModel?) {
        if (d0.m.t.a.p.m.b1.a.z0()) {
            itemView.setMarginTop(getEdgePadding())
            (findCachedView(R.id.rv_list) as MyRecyclerView).apply {
                setMarginTop(4f.floatDpToPx())
                setPaddingLR(36f.floatDpToPx())
            }
            ((findCachedView(R.id.rv_list) as MyRecyclerView).layoutManager as GridLayoutManager).apply {
                // The grid has 3 columns when b.d0() is true, 4 otherwise.
                val spanCount = if (b.d0()) 3 else 4
                this.spanCount = spanCount
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        LogUtils.log("spanCount:${this@apply.spanCount}")
                        // Position 0 is the headVideo slot and takes every span. With 4 spans, the
                        // header fills a whole row and each later item takes one column.
                        return if (position == 0) this@apply.spanCount else 1
                    }
                }
            }
        }

        // 更新 UI
        model?.let {
            it as HomeVideoModel
            (findCachedView(R.id.tv_mode_title) as TextView).text = it.title
            title = it.title
            // Each bind builds a fresh adapter. The identity check in the load callback compares
            // against it, so results that arrive after a rebind do not touch the new model's list.
            val videoAdapter = VideoAdapter()
            (findCachedView(R.id.rv_list) as MyRecyclerView).adapter = videoAdapter
            app.service.ServiceLocator.get(PlaylistCallback::class.java)?.loadPlaylist(
                it.playlist ?: "",
                { playlistData ->
                    playlistCache[it.playlist] = playlistData
                    if ((findCachedView(R.id.rv_list) as MyRecyclerView).adapter === videoAdapter) {
                        bindPlaylistVideos(it.playlist ?: "")
                    }
                    // 执行绑定完成后的操作
                    pendingAction?.invoke()
                    pendingAction = null
                }, { _, _ ->
                    pendingAction?.invoke()
                    pendingAction = null
                },
                d0.m.t.a.p.m.b1.a.z0()
            )
            // Shows cached videos at once, or an empty list until the load callback fires.
            bindPlaylistVideos(it.playlist ?: "")
            // Taps that come within 500 ms of each other count as one.
            ClickUtils.applySingleDebouncing(findCachedView(R.id.tv_read_more) as TextView?, 500) { _ ->
                app.service.ServiceLocator.get(PlaylistCallback::class.java)?.openPlaylist(it.title, it.playlist ?: "")
                GAEventSendUtil.logMoreButton(title)
            }
        }
    }

    fun bindPlaylistVideos(playlist: String) {
        (findCachedView(R.id.rv_list) as MyRecyclerView).let { recyclerView ->
            val adapter = recyclerView.adapter as VideoAdapter
            adapter.playlistKey = playlist
            val videos = playlistCache[playlist]?.videos ?: arrayListOf()
            // The first non-null value wins: 3 when A0() is true, else 4 when b.d0() is true, else
            // 5.
            val maxVideoCount = (if (d0.m.t.a.p.m.b1.a.A0()) 3 else null) ?: (if (b.d0()) 4 else null) ?: 5
            val cutVideos = videos.take(maxVideoCount)
            if (d0.m.t.a.p.m.b1.a.z0()) {
                adapter.headVideo = videos.firstOrNull()
                adapter.notifyItemChanged(0)
                // The first video becomes the header and the rest of the cut list fills the cells.
                // For example, 7 videos with a limit of 5 give one header plus videos 2 to 5. With
                // a single video the list is null, so only the header shows.
                adapter.currentList = if (videos.size > 1) cutVideos.subList(1, cutVideos.size) else null
                adapter.notifyDataSetChanged()
            } else {
                adapter.currentList = cutVideos
                adapter.notifyDataSetChanged()
            }
        }
    }


    inner class VideoAdapter : FastScreenListAdapter<Video>() {
        var headVideo: Video? = null
        var playlistKey: String = ""

        var featureEnabled = false

        init {
            // Read once when the adapter is built, then passed to every thumbnail load.
            featureEnabled = app.service.ServiceLocator.get(ChatController::class.java)?.isTrafficSaving ?: false
        }

        override fun getItemLayoutId() = if (d0.m.t.a.p.m.b1.a.z0()) R.layout.item_video_tb else R.layout.item_video
        /**
         * A null headVideo means no header row, which is always the case outside grid mode.
         */
        override fun getHeaderLayoutId() = if (headVideo == null) null else if (d0.m.t.a.p.m.b1.a.z0()) R.layout.item_video_pad else if (subtitle == "listen") R.layout.item_video_tb else R.layout.item_video

        override fun onBindHeader(holder: ScreenViewHolder) {
            if (headVideo == null) {
                return
            }
            if (d0.m.t.a.p.m.b1.a.z0()) {
                holder.containerView.findViewById<TextView>(R.id.tv_summary).text =  headVideo!!.description
                // The header thumbnail is a fraction of b.I() wide: 0.42 when b.d0() is true,
                // otherwise 0.35.
                holder.containerView.findViewById<CustomThumbnailView>(R.id.iv_thumbnail).layoutParams.width = (b.I() * if (b.d0()) 0.42 else 0.35).toInt()
            }
            bindItem(holder,headVideo!!)
            // Runs after bindItem, so the hqThumbnailURL image replaces the thumbnailURL image
            // that bindItem just loaded.
            holder.itemView.findViewById<CustomThumbnailView>(R.id.iv_thumbnail).loadImage(headVideo!!.hqThumbnailURL ?: "",  R.drawable.ic_video_default_white,featureEnabled)
        }
        override fun bindItem(holder: ScreenViewHolder, item: Video) {
            holder?.itemView!!.let {
                if (d0.m.t.a.p.m.b1.a.z0()) {
                    val padding = 12f.floatDpToPx()
                    it.setPadding(padding, padding, padding, padding)
                }
                it.findViewById<CustomThumbnailView>(R.id.iv_thumbnail).loadImage(
                    item.thumbnailURL ?: "",  R.drawable.ic_video_default_white,featureEnabled)
                it.findViewById<CustomThumbnailView>(R.id.iv_thumbnail).setDuration(item.duration)
                it.findViewById<TextView>(R.id.tv_title).text = item.title
                it.setOnClickListener {
                    // playlistKey is set in bindPlaylistVideos, so a tap plays the video within
                    // this row's playlist.
                    app.service.ServiceLocator.get(PlaylistCallback::class.java)?.playVideo(item.id, playlistKey)
                    GAEventSendUtil.logVideoPlay(title, item.title)
                }
            }
        }
    }

    companion object {
        /**
         * Held in the companion object, so all holders share it and each entry stays until it is
         * replaced.
         */
        var playlistCache: MutableMap<String, PlaylistData> = LinkedHashMap()
    }
}
