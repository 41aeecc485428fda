/*
 * Shows one video, chosen by id, in a player screen. launch refuses to start on a rapid repeat
 * tap, when a video player is already on top, or when there is no network; otherwise it starts
 * this activity with the id in a Bundle. initViews reads that id back, fetches the video and fills
 * the title, view count, date and expandable description, or shows a network error whose retry
 * runs initViews again. initData wires sharing, description toggling and chat. setFullscreenMode
 * resizes the player container, root layout and YouTube view for fullscreen and windowed modes.
 */
package org.ElvaNor.video

import android.os.Build
import android.os.Bundle
import android.text.util.Linkify
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.common.LocaleUtil
import app.common.UiUtils
import app.common.UiUtils.fetchVideo
import app.common.showNetworkError
import app.contract.ChatController
import app.util.ClickUtils
import com.blankj.utilcode.util.NetworkUtils
import kotlinx.android.synthetic.main.activity_single_video_player.*
import app.service.ServiceLocator
import app.view.util.floatDpToPx
import app.view2.ActivityUtils
import app.view2.ToastUtils
import app.view2.hide
import app.view2.setMarginLR
import app.view2.setPaddingLR
import v.a0.b

class SingleVideoPlayerActivity : BaseVideoPlayerActivity() {

  companion object {
    @JvmStatic
    fun launch(videoId: String) {
      // Returns early on a rapid repeat tap, so one burst of taps opens at most one player.
      if (ClickUtils.isFastClick()) {
        return
      }

      val topActivity = ActivityUtils.getTopActivity()
      // Refuses to open while the top activity is already a video player, so players never stack.
      if (topActivity is BaseVideoPlayerActivity) {
        return
      }

      if (!NetworkUtils.isConnected()) {
        ToastUtils.showToast(R.string.app_no_internet)
        return
      }

      // The id travels under the "videoId" key, which initViews reads back.
      b.u0(Bundle().apply {
        putString("videoId", videoId)
      }, SingleVideoPlayerActivity::class.java)

      // Applies the slide-in-down enter animation to whichever activity is on top at this point.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        ActivityUtils.getTopActivity()?.overridePendingTransition(R.anim.anim_slide_in_down, 0)
      }
    }
  }

  override fun getLayoutResId() = R.layout.activity_single_video_player

  override fun initViews() {
    // A missing extra becomes an empty id, not null.
    videoId = intent.getStringExtra("videoId").orEmpty()

    loading_layout_bottom.showLoading()
    fetchVideo(videoId, { video ->
      loading_layout_bottom.showCustomChildren()

      videoTitle = video.title
      tv_title.text = video.title
      // %d uses no grouping flag, so 1234 shows as "1234" in the app locale.
      tv_video_count.text = String.format(LocaleUtil.getLocale(), "%d", video.viewCount)
      tv_video_publish_date.text = video.publishedDate
      tv_video_description.text = video.description
      tv_video_description.setAutoLinkMask(Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS)
      // Runs after each expand or collapse animation: it shows the full text when expanded and the
      // collapsed expandable form otherwise.
      tv_video_description.setAnimEndListener {
        if (tv_video_description.expand) {
          tv_video_description.text = video.description
        } else {
          UiUtils.setExpandableText(tv_video_description, video.description.orEmpty())
        }
      }
      // Calling the listener once right away gives the description its first rendering.
      tv_video_description.getAnimEndListener()?.invoke()
    }, {
      loading_layout_bottom.showNetworkError()
      // Retry reruns initViews, which shows loading again and refetches.
      loading_layout_bottom.setRetryClickListener(View.OnClickListener { initViews() })
    })
  }


  override fun initData() {
    super.initData()

    // Uses the same 48dp side inset that setFullscreenMode applies in windowed mode when z0() is
    // true and b0() is false.
    if (d0.m.t.a.p.m.b1.a.z0() && !b.b0()) {
      cl_container.setMarginLR(floatDpToPx(48F))
    }

    layout_player.setBackgroundColor(0xFF000000.toInt())

    tv_next_play.hide()

    iv_share.setOnClickListener { shareVideo() }
    ll_video_title.setOnClickListener {
      rb_btn.toggleExpand()
      tv_video_description.toggle()
    }

    // Chat is set up only when the locator returns a ChatController, and it is bound to the top
    // activity's lifecycle.
    ServiceLocator.get(ChatController::class.java)?.let { chatController ->
      chatController.setupChat(ActivityUtils.getTopActivity() as LifecycleOwner
        , ll_chat
        , divider_chat, null)
    }

  }

  override fun setFullscreenMode(isLandscape: Boolean) {
    // -1 and -2 are the layout-param values MATCH_PARENT and WRAP_CONTENT.
    val playerParams = playerContainer!!.layoutParams
    val youtubeParams = youTubePlayerView!!.layoutParams
    val rootParams = rootLayout?.layoutParams

    if (d0.m.t.a.p.m.b1.a.z0()) {
      // Fullscreen fills all three views in both outer branches; the branches differ only in
      // windowed mode.
      if (isFullscreen()) {
        playerParams.width = -1
        playerParams.height = -1

        rootParams?.width = -1
        rootParams?.height = -1

        youtubeParams.width = -1
        youtubeParams.height = -1
      } else {
        playerParams.width = -1
        playerParams.height = -2

        rootParams?.width = -1
        rootParams?.height = -2

        if (b.b0()) {
          val width = b.I()
          val height = b.H()

          // With b.I() at 1080 and b.H() at 1920, the width is 1080 and the margin below is (1920
          // - 1080) / 2 = 420 per side.
          youtubeParams.width = Math.min(width, height)
          youtubeParams.height = -2

          // Center the player and inset the controls and content by the side space left over
          val margin = (Math.max(width, height) - youtubeParams.width) / 2
          controlsView?.setPaddingLR(margin)
          cl_container.setMarginLR(margin)
        } else {
          youtubeParams.width = -1
          youtubeParams.height = -2

          controlsView?.setPaddingLR(floatDpToPx(48F))
          cl_container.setMarginLR(floatDpToPx(48F))
        }

        // Re-lays out the player so the new size takes effect.
        youTubePlayerView!!.requestLayout()
      }

    } else {
      if (isFullscreen()) {
        playerParams.width = -1
        playerParams.height = -1

        rootParams?.width = -1
        rootParams?.height = -1

        youtubeParams.width = -1
        youtubeParams.height = -1
      } else {
        playerParams.width = -1
        playerParams.height = -2

        rootParams?.width = -1
        rootParams?.height = -2

        youtubeParams.width = -1
        youtubeParams.height = -2
      }
    }
  }

  override fun updateLayout() {

  }
}
