/*
 * Builds an about page around a YouTube player. initViews inflates the player layout into
 * layout_player and wires the controls, fullscreen callbacks, scroll listener and a sensor helper.
 * initData then fetches an AboutUsModel and fills the video thumbnail, galleries, article,
 * question and platform sections, so it relies on youTubePlayerView having been set by initViews.
 * PlayerStateListener stores the ready player in youTubePlayer and cues the video paused, and
 * onConnected reloads it if it got ready while offline. Layout switches go through
 * applyLayoutMode, which hides or restores sections depending on whether they were populated, and
 * updateOrientation, which reapplies that layout and requests an orientation.
 */
package org.ElvaNor.more

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.common.ImmersiveToggle
import app.common.UiUtils.showNetworkError
import app.contract.PlaylistCallback as PlaylistApi
import app.data.VideoCacheHelper
import app.display.DisplayInfo
import app.more.AboutArticleClick
import app.more.AboutCloseClick
import app.more.AboutLayoutCallback
import app.more.AboutPlatformAdapter
import app.more.AboutScrollListener
import app.more.AboutVideoCallback as VideoPlayerCallback
import app.more.YouTubeSensorListener
import app.service.ServiceLocator
import app.theme.registry.ThemeAware
import app.util.bind
import app.util.isLargeScreen
import app.common.UiUtils.isTablet
import org.ElvaNor.arch.api.util.request
import app.view.util.floatDpToPx
import app.view2.MainHandler
import app.view2.hide
import app.view2.setMarginTop
import app.view2.setPaddingLR
import app.view2.show
import com.blankj.utilcode.util.NetworkUtils
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.SensorUtil
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebUiControllerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import kotlinx.android.synthetic.main.activity_about_us.*
import kotlinx.android.synthetic.main.item_number_title.*
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.AboutUsModel
import org.ElvaNor.base.BaseActivity
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import kotlin.math.abs
import kotlin.math.min

/**
 * Registered as a network listener in initData and unregistered in onDestroy; only onConnected
 * acts on network changes.
 */
@ThemeAware
class AboutUsActivity : BaseActivity(), NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Set in initViews from the inflated player layout; most methods dereference it with !!, so
     * they must not run before initViews.
     */
    var youTubePlayerView: YouTubePlayerView? = null
    /**
     * Null until PlayerStateListener.onReady stores it; calls through it are null-safe, so earlier
     * network or configuration events do nothing to the player.
     */
    var youTubePlayer: YouTubePlayer? = null
    /**
     * Cloned from the normal and fullscreen player layouts in initViews.
     */
    var constraintSetNormal: ConstraintSet? = null
    var constraintSetFullscreen: ConstraintSet? = null
    /**
     * Player controls; their fullScreenFromManual flag selects the orientation branch in
     * updateOrientation.
     */
    var controlsView: WebUiControllerView? = null
    /**
     * Inflated from layout_youtube_player_normal and added as the only child of layout_player.
     */
    var playerLayout: ConstraintLayout? = null
    /**
     * Used by onResume to re-enter immersive mode when the activity returns while fullscreen.
     */
    val playbackHelper = ImmersiveToggle(this)
    var counter = 0

    /** Set to skip the sensor's next landscape turn (see YouTubeSensorListener). */
    var shouldPlay = false

    fun <T : View> findViewCached(id: Int): T = findViewById(id)

    /**
     * PlayerStateListener clears this after its first automatic pause, so only the first BUFFERING
     * state is paused on its own.
     */
    var autoPauseOnBuffer = true
    var autoResumeOnConnection = true

    /**
     * Duration label inside the player layout; set from the playlist result in initData.
     */
    var durationView: TextView? = null
    /**
     * Created in initViews; updateOrientation reads it, so it must not run before initViews.
     */
    lateinit var sensorUtil: SensorUtil

    // Set when the player got ready without a network connection;
    // the video is loaded again once the network is connected.
    var pausedByNetwork = false

    /**
     * Video id passed to the player, taken from model.churchId and empty when the model has none.
     */
    var churchId: String? = ""
    /**
     * Path prefix for gallery images, inserted between the API base url and "md/" when picture
     * names are rewritten.
     */
    var imageBaseUrl = ""
    var articleBaseUrl = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_about_us
    }

    /**
     * Also run from the retry button through ActionClickListener index 1. The request shows the
     * loading view first, then either fills each section and switches to the content, or shows the
     * network error view.
     */
    override fun initData() {
        NetworkUtils.registerNetworkStatusChangedListener(this)
        loading_layout.showLoading()
        request<AboutUsModel, org.ElvaNor.arch.api.model.BaseModel<AboutUsModel>> {
            setLoader { AppClient.api.getAboutUs() }
            onSuccess = { model ->
                model.churchId?.also {
                    // With a churchId, asks the playlist service, if one is registered, for its
                    // video; the result sets the duration label and caches the video.
                    ServiceLocator.get(PlaylistApi::class.java)?.addResultCallback(
                        it,
                        { video ->
                            durationView?.text = video.duration
                            VideoCacheHelper.putCachedVideo(video, true)
                        },
                        {})
                }

                churchId = model.churchId ?: ""
                youTubePlayerView!!.thumbnailView.bind("http://img.youtube.com/vi/${model.churchId}/hqdefault.jpg")
                if (!NetworkUtils.isConnected()) {
                    // While offline, hides any ProgressBar among the player view's direct
                    // children, so the player shows no loading spinner for a video it cannot load.
                    youTubePlayerView?.also { playerView ->
                        for (i in 0 until playerView.childCount) {
                            playerView.getChildAt(i).also {
                                if (it is ProgressBar) {
                                    it.hide()
                                }
                            }
                        }
                    }
                }
                val listener = PlayerStateListener(
                    this@AboutUsActivity,
                    model
                )
                youTubePlayerView!!.addYouTubePlayerListener(listener)
                youTubePlayerView!!.addYouTubePlayerListener(listener)

                imageBaseUrl = model.imageBaseUrl ?: ""
                articleBaseUrl = model.articleBaseUrl ?: ""

                model.aboutImage?.also {
                    // titles and urls are filled in step. Each non-empty category adds one image
                    // list and its title at the same index, so church life and gospel with an
                    // empty choir give two entries titled church life and gospel.
                    val titles = ArrayList<String>()
                    val urls = ArrayList<List<AboutUsModel.AboutImageBean.ChurchLifeBean>>()
                    // Rewrites each picture name in place into a full url: API base url, then
                    // imageBaseUrl, then "md/", then the original name.
                    it.churchLife?.also { picList ->
                        if (picList.isNotEmpty()) {
                            picList.forEach { pic ->
                                pic.name = "${AppClient.getBaseUrl()}${imageBaseUrl}md/${pic.name}"
                            }
                            urls.add(it.churchLife)
                            titles.add(resources.getString(R.string.about_us_church_life))
                        }
                    }
                    // Same in-place rewrite and pairing as church life.
                    it.choir?.also { picList ->
                        if (picList.isNotEmpty()) {
                            picList.forEach { pic ->
                                pic.name = "${AppClient.getBaseUrl()}${imageBaseUrl}md/${pic.name}"
                            }
                            urls.add(it.choir)
                            titles.add(resources.getString(R.string.about_us_choir))
                        }
                    }
                    // Same in-place rewrite and pairing as church life.
                    it.gospel?.also { picList ->
                        if (picList.isNotEmpty()) {
                            picList.forEach { pic ->
                                pic.name = "${AppClient.getBaseUrl()}${imageBaseUrl}md/${pic.name}"
                            }
                            urls.add(it.gospel)
                            titles.add(resources.getString(R.string.about_us_gospel))
                        }
                    }
                    // Large screens page through the categories in view_pager with tabs; other
                    // screens list them in rv_gallery with their titles.
                    if (urls.size > 0) {
                        ll_gallery.show()
                        if (isLargeScreen()) {
                            // Keeps every page alive; with three categories the limit is 2.
                            view_pager.offscreenPageLimit = urls.size - 1
                            view_pager.adapter =
                                ChurchGalleryAdapter(
                                    urls,
                                    urls
                                )
                            // A single category needs no tabs.
                            if (urls.size == 1) {
                                tab_layout.hide()
                            } else {
                                tab_layout.setViewPager(view_pager, titles)
                            }
                        } else {
                            rv_gallery.adapter =
                                GalleryTitleAdapter(
                                    titles,
                                    urls,
                                    urls
                                )
                        }
                    } else {
                        ll_gallery.hide()
                    }
                } ?: run {
                    // A model without aboutImage also hides the gallery.
                    ll_gallery.hide()
                }


                if (model.aboutRead == null || model.aboutRead.isEmpty()) {
                    ll_article.hide()
                } else {
                    ll_article.show()
                    // applyLayoutMode shows ll_article again after fullscreen only when this
                    // adapter is set.
                    rv_article.adapter =
                        ArticleAdapter(
                            model.aboutRead
                        )
                }
                if (model.aboutQuestion == null || model.aboutQuestion.isEmpty()) {
                    ll_ask.hide()
                } else {
                    ll_ask.show()
                    // As with articles, applyLayoutMode restores ll_ask only when this adapter is
                    // set.
                    rv_ask.adapter =
                        ArticleAdapter(
                            model.aboutQuestion
                        )
                }
                if (model.aboutLink == null || model.aboutLink.isEmpty()) {
                    ll_platform.hide()
                } else {
                    ll_platform.show()
                    // applyLayoutMode restores ll_platform only when platform_view has children.
                    platform_view.setImageViews(AboutPlatformAdapter(model.aboutLink))
                }
                loading_layout.showCustomChildren()
            }
            // Any failure replaces the content with the network error view, whose retry button
            // calls initData again.
            onError = { _, _ ->
                showNetworkError(loading_layout)
            }
        }
    }

    /**
     * Builds the player from layout_youtube_player_normal rather than from the activity layout and
     * places it in layout_player. It sets youTubePlayerView, controlsView, durationView and
     * sensorUtil, which later methods dereference.
     */
    override fun initViews() {
        // Index 0 calls onBackPressed, so the toolbar arrow leaves fullscreen before it closes the
        // page.
        toolbar.setNavigationOnClickListener(
            ActionClickListener(
                0,
                this
            )
        )
        // Index 1 reruns initData.
        loading_layout.setButtonRetryClickListener(
            ActionClickListener(
                1,
                this
            )
        )
        // The lists sit inside scroll_view, so they do not scroll on their own.
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(rv_article, false)
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(rv_ask, false)

        if (isLargeScreen()) {
            // Gallery height is 16:9 of the shorter screen side minus 32dp. On a 1200x1920 px
            // screen where 32dp is 64px, (1200 - 64) * 9 / 16 = 639 px.
            view_pager.layoutParams.height =
                (min(DisplayInfo.appScreenWidth(), DisplayInfo.appScreenHeight()) - floatDpToPx(32f)) * 9 / 16
            view_pager.requestLayout()
        }

        scroll_view.setOnScrollChangeListener(
            AboutScrollListener(
                this
            )
        )

        // create Sensor
        sensorUtil = SensorUtil(this, YouTubeSensorListener(this))
        val videoPlayerCallback =
            VideoPlayerCallback(this)

        // Constraint
        constraintSetNormal = ConstraintSet()
        constraintSetNormal!!.clone(this, R.layout.layout_youtube_player_normal)
        constraintSetFullscreen = ConstraintSet()
        constraintSetFullscreen!!.clone(this, R.layout.layout_youtube_player_fullscreen)

        // Inflate
        playerLayout = LayoutInflater.from(this)
            .inflate(
                R.layout.layout_youtube_player_normal,
                null, false
            ) as ConstraintLayout
        // The back arrow is hidden in the normal layout; AboutLayoutCallback also receives it, and
        // clicks on it go to AboutCloseClick.
        val ivBack = playerLayout!!.findViewById<View>(R.id.iv_back)
        ivBack.hide()
        durationView = playerLayout!!.findViewById(R.id.tv_duration)
        playerLayout!!.findViewById<View>(R.id.iv_back).setOnClickListener(AboutCloseClick(this))
        youTubePlayerView = playerLayout!!.findViewById(R.id.player_view)
        controlsView = playerLayout!!.findViewById(R.id.controls)
        // Seek bar
        val seekBar = controlsView!!.findViewById<SeekBar>(R.id.seek_bar)
        // Tints the seek bar with text1 and forces left-to-right, so progress runs the same way in
        // right-to-left locales.
        seekBar.progressDrawable.setColorFilter(
            androidx.core.content.ContextCompat.getColor(this, R.color.text1),
            PorterDuff.Mode.SRC_IN
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            seekBar.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        // The controls are initialized against the player view before that view is added as a
        // lifecycle observer.
        controlsView?.initialize(youTubePlayerView!!)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            controlsView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }
        // The player view follows the activity lifecycle as an observer.
        lifecycle.addObserver(youTubePlayerView!!)
        // full screen
        youTubePlayerView!!.addFullScreenListener(AboutLayoutCallback(this, ivBack))
        // Clears layout_player first, so this player layout is its only child.
        layout_player!!.removeAllViews()
        layout_player!!.addView(playerLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // video player
        youTubePlayerView!!.addFullScreenListener(
            videoPlayerCallback
        )
        // Applies the tablet width right away.
        updatePlayerWidth()
    }

    // True when the view is scrolled up so far that at most 56dp of it stays below the status bar.
    fun isViewAboveScreen(view: View): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Only a negative y counts. With a 72px status bar, y = -500 and 56dp = 168px, the sum is
        // 168 + 572 = 740, so any view up to 740px tall reports true.
        if (location[1] < 0) {
            val hiddenHeight = DisplayInfo.statusBarHeight() + abs(location[1])
            if (floatDpToPx(56f) + hiddenHeight >= view.height) {
                return true
            }
        }
        return false
    }

    fun isFullscreen(): Boolean {
        return youTubePlayerView!!.isFullScreen()
    }

    /**
     * On tablets outside fullscreen the player gets 70% of the screen width; a 1600px wide screen
     * gives 1120px.
     */
    fun updatePlayerWidth() {
        if (isTablet() && !isFullscreen()) {
            val layoutParams = layout_player.layoutParams
            layoutParams.width = (DisplayInfo.screenWidth() * .7).toInt()
        }
    }

    /**
     * Fullscreen hides the toolbar and every section and stretches layout_player, the player view
     * and playerLayout to fill the screen. Leaving fullscreen shows a section again only if
     * initData populated it, resets heights to wrap content and reapplies the tablet width.
     */
    fun applyLayoutMode() {
        if (isFullscreen()) {
            toolbar.hide()
            tv_intro_title.hide()
            tv_intro_content.hide()
            ll_article.hide()
            ll_gallery.hide()
            ll_ask.hide()
            ll_platform.hide()
            layout_player.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            layout_player.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
            youTubePlayerView!!.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            youTubePlayerView!!.layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            playerLayout!!.layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            playerLayout!!.layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            // Tablets drop the 24dp top margin in fullscreen; the normal branch restores it.
            if (isTablet()) {
                layout_player.setMarginTop(0)
            }
        } else {
            toolbar.show()
            tv_intro_title.show()
            tv_intro_content.show()
            if (rv_article.adapter != null) ll_article.show()
            if (rv_ask.adapter != null) ll_ask.show()
            if (isLargeScreen() && view_pager.adapter != null) {
                ll_gallery.show()
            } else if (!isLargeScreen() && rv_gallery.adapter != null) {
                ll_gallery.show()
            }
            if (platform_view.childCount > 0) ll_platform.show()
            if (isTablet()) {
                layout_player.setMarginTop(floatDpToPx(24f))
            } else {
                layout_player.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            }
            layout_player.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            youTubePlayerView!!.layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            youTubePlayerView!!.layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
            playerLayout!!.layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            playerLayout!!.layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            updatePlayerWidth()
        }
        // Sets the window background to background2 in both modes.
        window.setBackgroundDrawable(ColorDrawable(androidx.core.content.ContextCompat.getColor(this, R.color.background2)))
    }

    // Re-applies the layout and follows the sensor orientation, unless it is pinned and already applied.
    fun updateOrientation() {
        if (!DisplayInfo.isOrientationPinned() || requestedOrientation != sensorUtil.i) {
            applyLayoutMode()
            if (controlsView!!.fullScreenFromManual) {
                val isNormal = sensorUtil.j in 0..180
                requestedOrientation =
                    if (isNormal) ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                // A reverse portrait value from the sensor is never applied; any other value is
                // requested as it is.
                if (sensorUtil.i != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    requestedOrientation = sensorUtil.i
                }
            }
            // On screens wider than 16:9, the thumbnail width is set to 16:9 of the screen height;
            // a 2400x1080 screen gives 1920px.
            if (DisplayInfo.screenWidth().toFloat() / DisplayInfo.screenHeight() > 16f / 9f) {
                youTubePlayerView!!.thumbnailView.layoutParams.width =
                    (DisplayInfo.screenHeight() * 16f / 9).toInt()
            }
        }
    }

    /**
     * Acts only when the player became ready offline. It loads the video from the start and pauses
     * it, so the video is cued rather than playing, then clears the flag so later connections do
     * nothing.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        if (pausedByNetwork && NetworkUtils.isConnected()) {
            youTubePlayer?.loadVideo(churchId ?: "", 0f)
            youTubePlayer?.pause()
            pausedByNetwork = false
        }
    }

    override fun onDisconnected() {}

    /**
     * While the player is fullscreen (the flag isFullscreen reads), back leaves fullscreen
     * instead of closing the activity.
     */
    override fun onBackPressed() {
        if (youTubePlayerView!!.isFullScreen()) {
            youTubePlayerView!!.exitFullScreen()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * After a 400 ms delay, pauses playback if the player has scrolled out of view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePlayerWidth()
        MainHandler.handler.postDelayed({
            val playerView = youTubePlayerView
            if (playerView != null && isViewAboveScreen(playerView)) {
                youTubePlayer?.pause()
            }
        }, 400)
    }

    override fun onDestroy() {
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        super.onDestroy()
    }

    /**
     * Returning while fullscreen re-enters immersive mode through playbackHelper.
     */
    override fun onResume() {
        super.onResume()
        if (isFullscreen()) {
            playbackHelper.enterImmersive()
        }
    }

    /**
     * Lists articles or questions as numbered titles; both rv_article and rv_ask use it.
     */
    inner class ArticleAdapter(list: List<AboutUsModel.ArticleBean>) :
        ScreenListAdapter<AboutUsModel.ArticleBean>() {
        init {
            submitList(list)
        }

        val outer: AboutUsActivity
            get() = this@AboutUsActivity

        override fun getItemLayoutId(): Int = R.layout.item_number_title
        override fun bindItem(holder: ScreenViewHolder?, item: AboutUsModel.ArticleBean) {
            holder!!
            if (isTablet()) {
                holder.itemView.setPaddingLR(floatDpToPx(48f))
            }
            // Numbers are 1-based from the holder position, so the first row shows 1.
            holder.tv_number.setText("${holder.layoutPosition + 1}")
            holder.tv_title.text = item.title
            // The click passes this adapter and the article to AboutArticleClick.
            holder.itemView.setOnClickListener(
                AboutArticleClick(
                    this,
                    item
                )
            )
        }
    }
}
