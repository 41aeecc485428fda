/*
 * Shows one playlist as a paged list of video thumbnails, fetched page by page through
 * YoutubeService. initData builds the success and error handlers, wires them into the retry button
 * and the load-more listener, and leaves the loading state on screen. onResume sees that state and
 * sends the first request. Each success stores the next page token and appends its videos to
 * VideoAdapter. The thumbnail flag comes from ChatController and redraws the bound items whenever
 * it changes.
 */
package org.ElvaNor.video

import android.content.res.Configuration
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import app.common.UiUtils.requestVideos
import app.common.UiUtils.showNetworkError
import app.contract.ChatController
import app.service.ServiceLocator
import app.video.ui.SingleVideoClickListener
import app.lib.video.api.YoutubeService
import app.view.util.floatDpToPx
import app.view.util.isNightMode
import app.view2.AppUtils
import app.view2.setPaddingLR
import app.view2.setPaddingTB
import kotlinx.android.synthetic.main.fragment_video_pager.*
import kotlinx.android.synthetic.main.item_video_tb.view.*
import org.ElvaNor.R
import org.ElvaNor.arch.api.model.VideoHomeModel
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.base.BaseFragment
import org.ElvaNor.router.model.PlaylistData
import org.ElvaNor.router.model.Video
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener as b

class SingleVideoPagerFragment : BaseFragment() {
    /**
     * Passed to loadImage as resourceImage for each bound item. It is seeded from isTrafficSaving
     * and then kept in step by the observer in initData.
     */
    private var isThumbnailEnabled = false
    private var wasLandscape: Boolean = false
    var listId = ""
    /**
     * Starts empty for the first page and is replaced by every successful response, so each fetch
     * asks for the page after the last one appended.
     */
    private var pageToken = ""
    /**
     * Only onResume sets this to true, and both handlers clear it, so onResume does not start a
     * second request while its own is still in flight.
     */
    private var requestPending = false
    /**
     * Both handlers are assigned in initData, which must run before onResume issues a request, or
     * reading them throws.
     */
    private lateinit var onSuccess: (PlaylistData) -> Unit
    private lateinit var onError: (Int, String) -> Unit

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_pager
    }

    override fun initViews() {
    }

    override fun initData() {
        // Baseline that onConfigurationChanged compares against.
        wasLandscape = isNightMode()
        // Is thumbnail enabled
        val chatController : ChatController? =
            ServiceLocator.get(ChatController::class.java as Class<Nothing?>?) as ChatController?
        if (chatController != null) {
            isThumbnailEnabled = chatController.isTrafficSaving
            // notifyDataSetChanged rebinds every item, so bindItem passes the new flag to each
            // thumbnail.
            chatController.observe(this, Observer<Boolean> { isEnabled ->
                isThumbnailEnabled = isEnabled
                rv_list.adapter?.notifyDataSetChanged()
            })
        }

        // Takes the listId of element START_PAGE (index 0) of the "list" argument. A missing list
        // gives "", and missing arguments throw.
        listId = arguments!!.getParcelableArrayList<VideoHomeModel.ListBean.ChildListBean>(
            "list"
        )?.get(
            START_PAGE
        )?.listId ?: ""
        rv_list.setPaddingTB(floatDpToPx(4f))

        //Request videos on success handler
        onSuccess = {
            requestPending = false
            if (it.hasToken()) {
                refresh_layout?.finishLoadMore()
            } else {
                refresh_layout?.finishLoadMoreWithNoMoreData()
            }
            pageToken = it.token
            if (rv_list?.adapter == null) {
                rv_list?.adapter = VideoAdapter()
            }
            if (rv_list?.adapter != null) {
                (rv_list.adapter as VideoAdapter).submitList(ArrayList<Any>().apply {
                    addAll((rv_list.adapter as VideoAdapter).getCurrentList())
                    addAll(it.videos)
                })
            }
            if (loading_layout != null) {
                // Leaves the loading state for the list content unless every state view is already
                // hidden.
                if (!loading_layout.isAllHidden()) {
                    loading_layout.showCustomChildren()
                }
            }
        }

        // Request videos on error handler
        onError = { code, message ->
            requestPending = false
            if (rv_list?.adapter == null || (rv_list?.adapter as VideoAdapter).getCurrentList().isEmpty()) {
                loading_layout?.apply {
                    showNetworkError(this)
                }
            }
            refresh_layout?.finishLoadMore()
        }

        // Show loading state
        loading_layout.showLoading()

        // Retry request videos
        loading_layout.setButtonRetryClickListener {
            // Retries with the current pageToken, so after a failed later page it fetches that
            // same page again.
            requestVideos {
                setHasDescription { false }
                setLoader { YoutubeService.service.fetchPlaylist(listId, pageToken, YoutubeService.apiKey) }
                onSuccess = this@SingleVideoPagerFragment.onSuccess
                onError = this@SingleVideoPagerFragment.onError
            }
        }

        // Request videos from the refresh layout
        refresh_layout.setOnLoadMoreListener(OnLoadMoreListener {
            requestVideos {
                setHasDescription { false }
                setLoader { YoutubeService.service.fetchPlaylist(listId, pageToken, YoutubeService.apiKey) }
                onSuccess = this@SingleVideoPagerFragment.onSuccess
                onError = this@SingleVideoPagerFragment.onError
            }
        })

        // Adds side padding when z0() returns true; updateGridLayout uses the same check.
        if (d0.m.t.a.p.m.b1.a.z0()) {
            rv_list.setPaddingLR(floatDpToPx(36f))
        }

        updateGridLayout()
    }

    // Grid columns are only set up on tablets
    private fun updateGridLayout() {
        if (d0.m.t.a.p.m.b1.a.z0()) {
            val numberColumns = AppUtils.getApp().resources.getInteger(R.integer.integerx_3_4)
            // An existing GridLayoutManager only gets its spanCount changed; any other layout
            // manager is replaced.
            if (rv_list.layoutManager !is GridLayoutManager) {
                rv_list.layoutManager = GridLayoutManager(context, numberColumns)
            } else {
                (rv_list.layoutManager as GridLayoutManager).spanCount = numberColumns
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // When isNightMode() matches the stored value, the columns are recomputed; when it
        // differs, only the new value is stored and the grid stays as it is.
        if (wasLandscape == isNightMode()) {
            updateGridLayout()
        } else {
            wasLandscape = isNightMode()
        }
    }

    /**
     * Items are held as Any and cast to Video, so a non-Video item throws. Both callbacks use
     * Video equality, so an equal item counts as the same item with the same contents.
     */
    inner class VideoAdapter : ScreenListAdapter<Any>(
        object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return oldItem as Video == newItem as Video
            }
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return oldItem as Video == newItem as Video
            }
        }
    ) {
        override fun getItemLayoutId(): Int {
            return R.layout.item_video_tb
        }

        override fun bindItem(holder: ScreenViewHolder?, data: Any) {
            val video = data as Video
            // Uses hqThumbnailURL when A0() returns true, otherwise thumbnailURL.
            holder!!.containerView.iv_thumbnail.loadImage(
                url = if (d0.m.t.a.p.m.b1.a.A0()) video.hqThumbnailURL else video.thumbnailURL,
                placeHolder = R.drawable.ic_video_default_white,
                resourceImage = this@SingleVideoPagerFragment.isThumbnailEnabled,
                lowMemoryCost = true
            )
            holder.itemView.apply {
                findViewById<TextView>(R.id.tv_title).text = video.title
                (iv_thumbnail as CustomThumbnailView).setDuration(video.duration)
                setOnClickListener(SingleVideoClickListener(this@SingleVideoPagerFragment, video))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends the first request, and a new one on a later resume while loading is still shown
        // and no request from here is pending.
        if (loading_layout.isLoadingShown() && !requestPending) {
            // Retry request videos
            requestPending = true
            requestVideos {
                setHasDescription { false }
                setLoader { YoutubeService.service.fetchPlaylist(listId, pageToken, YoutubeService.apiKey) }
                onSuccess = this@SingleVideoPagerFragment.onSuccess
                onError = this@SingleVideoPagerFragment.onError
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Index of the "list" argument entry whose listId is loaded.
         */
        const val START_PAGE = 0
    }
}
