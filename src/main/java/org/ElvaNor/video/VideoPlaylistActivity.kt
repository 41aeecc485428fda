/*
 * Shows the videos of one playlist in a paged list, fetching each page by playlist id and the
 * token returned by the previous fetch. initViews reads the intent extras, wires load-more and
 * retry to initData, and shows the loading state. initData runs one request, and its success
 * handler either builds the adapter from the first page or appends later pages to it. The
 * pageToken and isLoggedIn fields are shared between these callbacks, and the controller observer
 * also updates isLoggedIn.
 */
package org.ElvaNor.video

import android.os.Bundle
import android.widget.TextView
import app.common.UiUtils
import app.contract.ChatController
import app.video.ui.PlaylistVideoClickListener
import app.lib.video.api.YoutubeService
import kotlinx.android.synthetic.main.activity_video_playlist.*
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.router.model.Video
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import androidx.recyclerview.widget.DiffUtil

class VideoPlaylistActivity : BaseActivity() {
    companion object {
        /**
         * Packs the three values under the keys that initViews and playlistId read back, then
         * hands the bundle and this class to v.a0.b.u0.
         */
        fun launch(
            title: String,
            playlistId: String,
            isHome: Boolean
        ) {
            val bundle = Bundle().apply {
                putString("title", title)
                putString("playlistId", playlistId)
                putBoolean("isHome", isHome)
            }
            v.a0.b.u0(bundle, VideoPlaylistActivity::class.java)
        }
    }

    /**
     * Read once on first access; a missing extra gives an empty id rather than null.
     */
    val playlistId by lazy {
        intent.getStringExtra("playlistId").orEmpty()
    }

    /**
     * Empty for the first request; after each success it holds the returned token, or empty when
     * none came back.
     */
    private var pageToken = ""

    private var isLoggedIn = false

    var title = ""

    var isHome = false

    override fun getLayoutResId(): Int = R.layout.activity_video_playlist

    /**
     * Each call asks for the page after the last successful one, so load-more and retry both just
     * call this again.
     */
    override fun initData() {
        UiUtils.requestVideos {
            setLoader {
                YoutubeService.service.fetchPlaylist(
                    playlistId,
                    pageToken,
                    YoutubeService.apiKey
                )
            }
            onSuccess = { playlistData ->
                pageToken = playlistData.token.orEmpty()
                if (playlistData.hasToken()) {
                    refresh_layout.finishLoadMore()
                } else {
                    refresh_layout.finishLoadMoreWithNoMoreData()
                }
                if (!loading_layout.isAllHidden) {
                    loading_layout.showCustomChildren()
                }
                if (rv_list.adapter == null) {
                    rv_list.adapter =
                        object : ScreenListAdapter<Video>(object : DiffUtil.ItemCallback<Video>() {
                            // Items match only when fully equal, so a video whose fields change is
                            // treated as a removal plus an insertion.
                            override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean =
                                oldItem == newItem

                            override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean = oldItem == newItem

                        }) {
                            override fun getItemLayoutId(): Int {
                                // The row layout is chosen from the result of
                                // d0.m.t.a.p.m.b1.a.A0() each time this is called.
                                return if (d0.m.t.a.p.m.b1.a.A0()) R.layout.item_video else R.layout.item_video_tb
                            }

                            override fun bindItem(holder: ScreenViewHolder?, item: Video) {
                                with(holder!!.itemView) {
                                    val cute_iv_thumbnail = findViewById<CustomThumbnailView>(R.id.iv_thumbnail)
                                    // isLoggedIn is read at bind time, which is why the observer
                                    // below only needs to rebind rows.
                                    cute_iv_thumbnail.loadImage(
                                        item.thumbnailURL.orEmpty(),
                                        R.drawable.ic_video_default_white,
                                        isLoggedIn
                                    )
                                    cute_iv_thumbnail.setDuration(item.duration)
                                    findViewById<TextView>(R.id.tv_title).text = item.title
                                }
                                holder.itemView.setOnClickListener(
                                    PlaylistVideoClickListener(this@VideoPlaylistActivity, item)
                                )
                            }
                        }
                            .apply {
                                submitList(playlistData.videos)
                            }
                } else {
                    // Append the next page to the videos already shown
                    val adapter = rv_list.adapter as ScreenListAdapter<Video>
                    // A fresh list with the old items first, then the new ones: 20 shown plus a
                    // page of 20 gives 40.
                    val newList = ArrayList<Video>().apply {
                        addAll(adapter.getCurrentList())
                        addAll(playlistData.videos)
                    }
                    adapter.submitList(newList)
                }
            }
            onError = { _, _ ->
                refresh_layout.finishLoadMore()
                // The error view is only shown while nothing has been loaded yet
                val adapter = rv_list.adapter as ScreenListAdapter<*>?
                if (adapter == null || adapter.getCurrentList().isEmpty()) {
                    UiUtils.showNetworkError(loading_layout)
                }
            }
        }
    }

    override fun initViews() {
        isHome = intent.getBooleanExtra("isHome", false)
        title = intent.getStringExtra("title").orEmpty()
        toolbar.title = title
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        refresh_layout.setOnLoadMoreListener {
            initData()
        }
        loading_layout.setButtonRetryClickListener {
            initData()
        }
        // Stays until the first response arrives, which either shows content or, with nothing
        // loaded, the network error view.
        loading_layout.showLoading()

        // When no controller is returned, isLoggedIn stays false and no observer is
        // registered.
        app.service.ServiceLocator.get(ChatController::class.java)?.run {
            isLoggedIn = isTrafficSaving
            // Rebinds every row whenever the data-saving setting changes.
            observe(this@VideoPlaylistActivity) { enabled: Boolean ->
                isLoggedIn = enabled
                rv_list.adapter?.notifyDataSetChanged()
            }
        }
    }
}
