/*
 * Shows a playing video above a list of the videos that come next, and keeps the screen in step
 * with a NextPlayHelper. initData reads the playlist id and sets up the helper, and the helper's
 * listener then does the work: it fills the header and the lists, resizes the player and resets
 * the controls when the video changes. The activity shares noNextVideos, expanded and
 * nextPlayHelper with its inner adapters. NextPlayAdapter fills rv_list with a header at position
 * 0 followed by the videos. NextPlayLandAdapter fills rv_list_land only when z0() is true, showing
 * the same videos with no header. Many layout branches depend on z0(), A0(), b.b0() and b.d0().
 */
package org.ElvaNor.video

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.LocaleUtil
import app.common.UiUtils
import app.contract.ChatController
import app.service.ServiceLocator
import app.util.ClickUtils
import app.view2.ActivityUtils
import app.view2.ToastUtils
import app.view2.hide
import app.view2.inflate2
import app.view2.show
import app.view2.setPaddingLR

import carbon.custom.ExpandTextView
import carbon.custom.LoadingLayout

import com.blankj.utilcode.util.NetworkUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlinx.android.synthetic.main.activity_list_video_player.*

import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.arch.customSystemViews.TextViewEx2
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.arch.view.RotateButton
import org.ElvaNor.router.model.Video
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

import v.a0.b
import app.view.util.j
import app.view.util.recreateViewHolders

import java.util.ArrayList

import kotlin.math.max
import kotlin.math.min

/**
 * Uses videoId, videoTitle, playerContainer, youTubePlayerView, rootLayout and controlsView from
 * BaseVideoPlayerActivity, and overrides its layout, fullscreen and playback-end hooks.
 */
open class ListVideoPlayerActivity : BaseVideoPlayerActivity() {

    /**
     * Read from the "playlistId" intent extra, and empty when that is absent; createNextPlayHelper
     * copies it into the helper, so it must be set before setupNextPlayHelper runs.
     */
    private var playlistId = ""
    /**
     * Becomes true after an onListUpdated with an empty upcomingVideos list. It stops
     * onPlaybackEnded from advancing, hides the header's tv_next_play label, and picks the layout
     * branches in setFullscreenMode.
     */
    private var noNextVideos = false

    /**
     * Both adapters are created on first access, usually through attachAdapters; as inner classes
     * they read the activity's state directly.
     */
    private val nextPlayAdapter by lazy { NextPlayAdapter() }
    private val nextPlayLandAdapter by lazy { NextPlayLandAdapter() }
    /**
     * Assigned only by createNextPlayHelper; a load-more or row click that reaches it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var nextPlayHelper: NextPlayHelper

    /**
     * Looked up once and then cached; false when no ChatController is registered. It is passed as
     * resourceImage to every thumbnail load.
     */
    private val isTrafficSaving: Boolean by lazy {
        ServiceLocator.get(ChatController::class.java)?.isTrafficSaving ?: false
    }

    /**
     * Left empty; all view setup happens in initData.
     */
    override fun initViews() {}

    override fun getLayoutResId(): Int = R.layout.activity_list_video_player

    /**
     * The order matters: the load-more listener is wired before the helper exists but only fires
     * later, and playlistId is read before setupNextPlayHelper copies it.
     */
    override fun initData() {
        super.initData()

        findViewById<FrameLayout>(R.id.layout_player).setBackgroundColor(Color.BLACK)

        // Both loading layouts show their spinner until onListUpdated or setLoading replaces it;
        // loading_layout_land may be absent, hence the safe call.
        findViewById<LoadingLayout>(R.id.loading_layout_bottom).showLoading()
        findViewById<LoadingLayout>(R.id.loading_layout_land)?.showLoading()

        refresh_layout.setOnLoadMoreListener { nextPlayHelper.loadMore() }

        playlistId = intent.getStringExtra("playlistId") ?: ""

        setupNextPlayHelper()

        // This block runs only when z0() is true; inside it, loading_layout_land is hidden when
        // b.d0() is also true.
        if (d0.m.t.a.p.m.b1.a.z0()) {
            if (b.d0()) {
                findViewById<LoadingLayout>(R.id.loading_layout_land).hide()
            }

            // The same j.m(36F) side padding goes on rv_list and controlsView, and rv_list also
            // gets j.m(24F) at the bottom.
            val hPadding = j.m(36F)
            rv_list.setPadding(hPadding, 0, hPadding, j.m(24F))

            controlsView?.let { it.setPaddingLR(hPadding) }

            refresh_layout_land.setOnLoadMoreListener { nextPlayHelper.loadMore() }

            // The cast requires rv_list to use a GridLayoutManager on this path; otherwise it
            // throws ClassCastException.
            val layoutManager = rv_list.layoutManager as GridLayoutManager

            // the header item spans the whole row
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Position 0 returns 3 and every other position returns 1, so with 3 spans the
                // videos sit three to a row under the header.
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) 3 else 1
                }
            }
        }
    }

    /**
     * Called when playback finishes. It does nothing if the last update had no upcoming videos;
     * otherwise the helper skips to the next video and both lists return to their first item.
     */
    override fun onPlaybackEnded() {
        if (noNextVideos) return

        nextPlayHelper.skipToNext()
        scrollListsToTop()
    }

    override fun setFullscreenMode(isLandscape: Boolean) {
        // playerContainer and youTubePlayerView must be non-null here or this throws. rootLayout may
        // be null, in which case its params are left untouched.
        val playerParams = playerContainer!!.layoutParams
        val thumbnailParams = youTubePlayerView!!.layoutParams
        val playerViewParams = rootLayout?.layoutParams

        // When z0() is true, the non-fullscreen layout also depends on b.b0() and noNextVideos.
        // Otherwise the code only switches between MATCH_PARENT and WRAP_CONTENT.
        if (d0.m.t.a.p.m.b1.a.z0()) {
            if (isFullscreen()) {
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                playerViewParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                playerViewParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                thumbnailParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                thumbnailParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                findViewById<LoadingLayout>(R.id.loading_layout_land).hide()
            } else {
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                playerViewParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                playerViewParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

                if (b.b0()) {
                    // landscape state
                    if (!noNextVideos) {
                        findViewById<LoadingLayout>(R.id.loading_layout_land).show()

                        val width = b.I()
                        thumbnailParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        // The height is 27/64 of b.I(): for example, b.I() = 1280 gives a
                        // thumbnail 540 high.
                        thumbnailParams.height = width * 27 / 64
                    } else {
                        // For example, b.I() = 1920 and b.H() = 1080 give a thumbnail 1080 wide.
                        // The controls then get (1920 − 1080) / 2 = 420 on each side, and rv_list
                        // gets 420 − j.m(12F).
                        val screenWidth = b.I()
                        val screenHeight = b.H()
                        findViewById<LoadingLayout>(R.id.loading_layout_land).hide()

                        thumbnailParams.width = min(screenWidth, screenHeight)
                        thumbnailParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                        val padding = (max(screenWidth, screenHeight) - thumbnailParams.width) / 2

                        //横屏横排模式给RecyclerView设置Padding
                        rv_list.setPaddingLR(padding - j.m(12F))
                        controlsView?.let { it.setPaddingLR(padding) }
                    }
                } else {
                    // portrait state
                    findViewById<LoadingLayout>(R.id.loading_layout_land).hide()

                    val width = b.I()
                    thumbnailParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // This is a 16:9 height: b.I() = 1080 gives 1080 * 9 / 16 = 607 after integer
                    // division.
                    thumbnailParams.height = width * 9 / 16

                    // With an empty list, the list and controls get fixed side padding in place of
                    // the landscape calculation.
                    if (noNextVideos) {
                        rv_list.setPaddingLR(j.m(36F))
                        controlsView?.let { it.setPaddingLR(j.m(48F)) }
                    }
                }
            }
        } else {
            if (isFullscreen()) {
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                playerViewParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                playerViewParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                thumbnailParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                thumbnailParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                playerViewParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                playerViewParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                thumbnailParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                thumbnailParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Only when z0() is true: load more may trigger even when the list does not fill the view, and
     * is enabled only while b.d0() is true.
     */
    override fun updateLayout() {
        if (d0.m.t.a.p.m.b1.a.z0()) {
            refresh_layout.setEnableLoadMoreWhenContentNotFull(true)
            refresh_layout.setEnableLoadMore(b.d0())
        }
    }

    /**
     * Open so that a subclass can supply its own helper; an override must assign nextPlayHelper,
     * or later calls throw.
     */
    open fun createNextPlayHelper() {
        nextPlayHelper = NextPlayHelper().also {
            it.playlistId = playlistId
        }
    }

    /**
     * The listener must be attached before playNext(videoId), because its callbacks are the only
     * way results reach the screen.
     */
    fun setupNextPlayHelper() {
        createNextPlayHelper()
        nextPlayHelper.listener = object : NextPlayHelper.Listener {
            // Puts the given video in the header. It attaches the adapters if needed, collapses
            // the description and rebinds only item 0.
            override fun showVideo(video: Video) {
                videoTitle = video.title

                attachAdapters(this@ListVideoPlayerActivity)

                nextPlayAdapter.headerVideo = video
                nextPlayAdapter.expanded = false
                nextPlayAdapter.notifyItemChanged(0)
            }

            // Marks both refresh layouts as having no more data, which stops further load-more
            // triggers; the landscape one may be absent.
            override fun onListEnd() {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMoreWithNoMoreData()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout_land)?.finishLoadMoreWithNoMoreData()
            }

            // Ends the load-more animation first, so the refresh layouts stop loading even when
            // the list is empty.
            override fun onListUpdated() {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh_layout_land)?.finishLoadMore()

                // Both branches call setFullscreenMode(b.b0()), so the player is laid out again
                // for the new noNextVideos value.
                if (nextPlayHelper.upcomingVideos.size == 0) {
                    noNextVideos = true
                    setFullscreenMode(b.b0())
                } else {
                    noNextVideos = false
                    setFullscreenMode(b.b0())
                }

                attachAdapters(this@ListVideoPlayerActivity)

                // Both adapters get the same list and a full rebind. Item 0 is then rebound again
                // so the header picks up the new noNextVideos.
                nextPlayAdapter.run {
                    videos = nextPlayHelper.upcomingVideos ?: arrayListOf()
                    notifyDataSetChanged()
                }

                nextPlayLandAdapter.run {
                    videos = nextPlayHelper.upcomingVideos ?: arrayListOf()
                    notifyDataSetChanged()
                }

                nextPlayAdapter.notifyItemChanged(0)
                nextPlayLandAdapter.notifyItemChanged(0)

                // Swaps the spinner for the layout's custom children, unless everything in it is
                // already hidden.
                if (!findViewById<LoadingLayout>(R.id.loading_layout_bottom).isAllHidden()) {
                    findViewById<LoadingLayout>(R.id.loading_layout_bottom).showCustomChildren()
                }

                if (d0.m.t.a.p.m.b1.a.z0()) {
                    if (!findViewById<LoadingLayout>(R.id.loading_layout_land).isAllHidden()) {
                        findViewById<LoadingLayout>(R.id.loading_layout_land).showCustomChildren()
                    }
                }
            }

            // Resets the player for a new id. The thumbnail becomes fully opaque and is reloaded
            // from an image URL built from the id, the seek bar goes back to 0 and the duration
            // label is rewritten, and then restoreProgress runs.
            override fun onVideoChanged(videoId: String) {
                this@ListVideoPlayerActivity.videoId = videoId

                youTubePlayerView!!.thumbnailView.alpha = 1f

                d0.m.t.a.p.m.b1.a.O0(
                    youTubePlayerView!!.thumbnailView,
                    "http://img.youtube.com/vi/" + this@ListVideoPlayerActivity.videoId + "/hqdefault.jpg",
                    null,
                    2
                )

                controlsView?.findViewById<SeekBar>(R.id.seek_bar)?.progress = 0

                controlsView?.findViewById<TextView>(R.id.tv_duration)?.run {
                    val locale = LocaleUtil.getAppLocale()
                    // seconds is 0 here, so the label reads "0:00". The hour format applies only
                    // from 3600 up: for example, 3725 would give 1:02:05.
                    val seconds = 0f
                    val minutes = (seconds % 3600f / 60f).toInt()
                    val restSeconds = (seconds % 60f).toInt()

                    text = if (seconds >= 3600f) {
                        "%1d:%02d:%02d".format(locale, (seconds / 3600f).toInt(), minutes, restSeconds)
                    } else {
                        "%1d:%02d".format(locale, minutes, restSeconds)
                    }
                }

                restoreProgress()
            }

            // Both branches show a network error whose retry calls playNext(videoId) again. The
            // landscape layout is used only when isLoading is false, A0() is false and b.b0() is
            // true; otherwise the bottom layout is used.
            override fun setLoading(isLoading: Boolean) {
                if (!isLoading && !d0.m.t.a.p.m.b1.a.A0() && b.b0()) {
                    UiUtils.showNetworkError(findViewById(R.id.loading_layout_land))
                    findViewById<LoadingLayout>(R.id.loading_layout_land).setRetryClickListener {
                        nextPlayHelper.playNext(videoId)
                    }
                } else {
                    UiUtils.showNetworkError(findViewById(R.id.loading_layout_bottom))
                    findViewById<LoadingLayout>(R.id.loading_layout_bottom).setRetryClickListener {
                        nextPlayHelper.playNext(videoId)
                    }
                }
            }
        }

        nextPlayHelper.playNext(videoId)
    }

    /**
     * Both casts need a LinearLayoutManager or a subclass of it, such as GridLayoutManager. If a
     * list view is null, the safe call yields null and the cast throws.
     */
    fun scrollListsToTop() {
        (rv_list?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        if (d0.m.t.a.p.m.b1.a.z0()) {
            (rv_list_land?.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
        }
    }

    /**
     * Only when z0() is true: each list gets its adapter if it still lacks one; otherwise the
     * landscape list is rebound and rv_list rebuilds its holders.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (d0.m.t.a.p.m.b1.a.z0()) {
            if (rv_list_land.adapter == null) {
                rv_list_land.adapter = nextPlayLandAdapter
            } else {
                nextPlayLandAdapter.notifyDataSetChanged()
            }

            if (rv_list.adapter == null) {
                rv_list.adapter = nextPlayAdapter
            } else {
                // onCreateViewHolder picks the item layout with the A0() check, so the attached
                // holders are rebuilt.
                rv_list.recreateViewHolders()
            }
        }
    }

    companion object {
        /**
         * Returns silently on a fast repeat click or when a player activity is already on top, and
         * shows a toast when offline. Otherwise it hands a Bundle with videoId and playlistId to
         * b.u0 together with this class.
         */
        fun launch(videoId: String, playlistId: String) {
            if (ClickUtils.isFastClick()) {
                return
            }

            if (ActivityUtils.getTopActivity() is BaseVideoPlayerActivity) {
                return
            }

            if (!NetworkUtils.isConnected()) {
                ToastUtils.show(R.string.app_no_internet)
                return
            }

            val bundle = Bundle()
            bundle.putString("videoId", videoId)
            bundle.putString("playlistId", playlistId)
            b.u0(bundle, ListVideoPlayerActivity::class.java)
            // The slide-in animation is applied to whichever activity is on top once b.u0 returns.
            if (Build.VERSION.SDK_INT >= 21) {
                ActivityUtils.getTopActivity()?.overridePendingTransition(R.anim.anim_slide_in_down, 0)
            }
        }

        /**
         * Each list gets its adapter only when it has none, so showVideo and onListUpdated can
         * call this every time without resetting the lists.
         */
        fun attachAdapters(activity: ListVideoPlayerActivity) {
            if (activity.rv_list.adapter == null) {
                activity.rv_list.adapter = activity.nextPlayAdapter
            }

            if (d0.m.t.a.p.m.b1.a.z0() && activity.rv_list_land.adapter == null) {
                activity.rv_list_land.adapter = activity.nextPlayLandAdapter
            }
        }
    }

    /**
     * Reads noNextVideos, nextPlayHelper, isTrafficSaving and the activity's methods through the
     * enclosing instance.
     */
    open inner class NextPlayAdapter : RecyclerView.Adapter<ScreenViewHolder>() {
        /**
         * The view type of every video row; the header uses 0.
         */
        val itemViewType = 1
        var headerVideo: Video? = null
        var videos: List<Video> = ArrayList()
        /**
         * Whether the header description is open. It is reset by showVideo and by row clicks, and
         * flipped by tapping the title row.
         */
        var expanded = false

        // position 0 is the header
        open fun getVideoAt(position: Int): Video? {
            // Position p maps to videos[p − 1]: for example, position 3 gives the third video.
            return if (position == 0) {
                null
            } else {
                videos[position - 1]
            }
        }

        /**
         * Video rows use item_video_tb when A0() is false and item_video otherwise, so a change in
         * A0() needs new holders.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder {
            return if (viewType == 0) {
                ScreenViewHolder(parent.inflate2(R.layout.item_video_player_header))
            } else {
                ItemViewHolder(parent.inflate2(
                    if (!d0.m.t.a.p.m.b1.a.A0()) R.layout.item_video_tb else R.layout.item_video
                ))
            }
        }

        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
            if (holder is ItemViewHolder) {
                // A null video leaves the row unbound.
                val video = getVideoAt(position) ?: return
                val viewHolder = holder as ItemViewHolder
                val thumbnailView: CustomThumbnailView = viewHolder.thumbnailView
                thumbnailView.loadImage(
                    url = video.thumbnailURL ?: "",
                    placeHolder = R.drawable.ic_video_default_white,
                    resourceImage = isTrafficSaving,
                    lowMemoryCost = true,
                )

                thumbnailView.setDuration(video.duration)
                viewHolder.titleView.text = video.title

                // While offline, a click only shows a toast. Otherwise it saves the progress
                // before switching videos.
                holder.itemView.setOnClickListener {
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.show(R.string.app_no_internet)
                        return@setOnClickListener
                    }

                    saveProgress()

                    expanded = false

                    // When z0() and b.b0() are true, the position is used as it is. Otherwise 1 is
                    // taken off for the header: for example, layoutPosition 4 plays upcoming index
                    // 3.
                    if (d0.m.t.a.p.m.b1.a.z0() && b.b0()) {
                        nextPlayHelper.playUpcoming(viewHolder.layoutPosition)
                    } else {
                        nextPlayHelper.playUpcoming(viewHolder.layoutPosition - 1)
                    }

                    scrollListsToTop()

                    GAEventSendUtil.sendVideoClickEvent(video.title)
                }
            } else {
                // Before any headerVideo is set, the video fields are left as they are, but the
                // chat setup below still runs.
                if (null != headerVideo) {
                    holder.containerView.findViewById<TextViewEx2>(R.id.tv_title).run {
                        text = headerVideo!!.title
                    }

                    holder.containerView.findViewById<TextViewEx2>(R.id.tv_video_count).run {
                        val locale = LocaleUtil.getAppLocale()
                        // viewCount is formatted as a plain integer in the app locale, and as 0
                        // when absent.
                        text = "%d".format(locale, headerVideo?.viewCount ?: 0L)
                    }

                    holder.containerView.findViewById<TextViewEx2>(R.id.tv_video_publish_date).run {
                        text = headerVideo!!.publishedDate
                    }

                    holder.containerView.findViewById<ExpandTextView>(R.id.tv_video_description).run {
                        autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS

                        text = headerVideo!!.description

                        // When the animation ends, the listener sets the full description if
                        // expanded and the expandable form otherwise. It is invoked once right
                        // away, so the first bind gets the same text.
                        setAnimEndListener {
                            if (holder.containerView.findViewById<ExpandTextView>(R.id.tv_video_description).expand) {
                                holder.containerView.findViewById<ExpandTextView>(R.id.tv_video_description).text = headerVideo!!.description
                            } else {
                                UiUtils.setExpandableText(
                                    holder.containerView.findViewById<ExpandTextView>(R.id.tv_video_description),
                                    headerVideo!!.description
                                )
                            }
                        }

                        getAnimEndListener()?.invoke()
                    }

                    // On bind, the button and description follow expanded without animation; the
                    // title click below animates them and flips expanded.
                    holder.containerView.findViewById<RotateButton>(R.id.rb_btn).setExpand(expanded)
                    if (expanded) {
                        holder.containerView.findViewById<ExpandTextView>(R.id.tv_video_description).expand()
                    } else {
                        holder.containerView.findViewById<ExpandTextView>(R.id.tv_video_description).collapse()
                    }

                    holder.containerView.findViewById<LinearLayout>(R.id.ll_video_title).setOnClickListener {
                        expanded = !expanded
                        holder.containerView.findViewById<RotateButton>(R.id.rb_btn).animateRotation(expanded)
                        holder.containerView.findViewById<ExpandTextView>(R.id.tv_video_description).toggle()
                    }

                    holder.containerView.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
                        shareVideo()
                    }

                    // && binds tighter than ||, so the label is hidden when z0() and b.b0() are
                    // both true, or whenever the list is empty.
                    if (d0.m.t.a.p.m.b1.a.z0() && b.b0() || noNextVideos) {
                        holder.containerView.findViewById<TextViewEx2>(R.id.tv_next_play).hide()
                    } else {
                        holder.containerView.findViewById<TextViewEx2>(R.id.tv_next_play).show()
                    }
                }

                // Runs on every header bind with the top activity cast to LifecycleOwner; it is
                // skipped when no ChatController is registered.
                ServiceLocator.get(ChatController::class.java)?.let { chatController ->
                    chatController.setupChat(
                        ActivityUtils.getTopActivity() as LifecycleOwner,
                        holder.containerView.findViewById<LinearLayout>(R.id.ll_chat),
                        holder.containerView.findViewById<View>(R.id.divider_chat), null
                    )
                }

            }
        }

        override fun getItemCount(): Int {
            // When z0() and b.b0() are true, only the header is shown; otherwise it is the header
            // plus one row per video, so 5 videos give 6 items.
            return if (d0.m.t.a.p.m.b1.a.z0() && b.b0()) 1 else videos.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) 0 else itemViewType
        }

        inner class ItemViewHolder(itemView: View) : ScreenViewHolder(itemView) {
            var thumbnailView: CustomThumbnailView = itemView.findViewById<View>(R.id.iv_thumbnail) as CustomThumbnailView
            var titleView: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        }
    }

    /**
     * Shows the same videos with no header: positions map straight to videos, every row uses
     * item_video_tb, and each bound row gets j.m(32F) side padding after the base binding.
     */
    inner class NextPlayLandAdapter : NextPlayAdapter() {
        override fun getVideoAt(position: Int): Video? = videos[position]

        override fun getItemCount(): Int = videos.size

        override fun getItemViewType(position: Int): Int = itemViewType

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder {
            return ItemViewHolder(parent.inflate2(R.layout.item_video_tb))
        }

        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)

            holder.itemView.setPaddingLR(j.m(32F))
        }
    }

}
