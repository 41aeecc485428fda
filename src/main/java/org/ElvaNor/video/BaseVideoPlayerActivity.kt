/*
 * Hosts one YouTube video inside an activity and handles its full-screen switching, its
 * orientation and a drag-down gesture that closes the screen. initData must run first: it reads
 * the video id from the intent, applies the app locale and, when enabled, installs sensor
 * callbacks that rotate or leave full screen. It then inflates the player layout into
 * layout_player, builds a normal ConstraintSet and a full-screen ConstraintSet, and registers the
 * listeners. Vertical drags that start on the player are passed to SlidingCloseHelper, which back
 * and finish also use to slide the screen out. The stop and pause handlers save progress through
 * PlaybackReporter and pause the player, and subclasses supply setFullscreenMode and updateLayout.
 */
package org.ElvaNor.video

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar

import androidx.annotation.IdRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.constraintlayout.widget.ConstraintLayout

import carbon.custom.LoadingLayout

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.SensorUtil
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.FadeHelper
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebUiControllerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import app.common.LocaleUtil
import app.module.common.helper.PlaybackHelper
import app.contract.IntentProvider
import app.video.ui.FullscreenListener
import app.video.ui.FullscreenUiListener
import app.video.ui.YoutubeStateListener
import app.module.video.history.PlaybackReporter

import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.base.BaseActivity

import androidx.constraintlayout.widget.ConstraintSet as b
import app.view.util.j

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as a

import java.util.Locale

import kotlin.math.abs

/**
 * Most members dereference youTubePlayerView, controlsView or slidingCloseHelper without null
 * checks, so they fail if called before initData has assigned them.
 */
open abstract class BaseVideoPlayerActivity : BaseActivity() {

    companion object {
        /**
         * Start position used by restoreProgress when PlaybackReporter has no record for the
         * video.
         */
        const val INITIAL_FLAG = 0
    }

    private var savedPosition: Long = 0
    /**
     * Created on first use by findCachedViewById and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null

    var playerContainer: FrameLayout? = null
    var youTubePlayerView: YouTubePlayerView? = null
    var playerTracker: a? = null

    /**
     * Cloned in initData from the freshly inflated normal layout, so it holds that layout's own
     * constraints.
     */
    var baseConstraints: b? = null
    /**
     * Built in code in initData: the player fills the parent, the back button is hidden, and the
     * controls are bottom-aligned with 130 margins at each side.
     */
    var fullscreenConstraints: b? = null

    var controlsView: WebUiControllerView? = null
    var rootLayout: ConstraintLayout? = null
    var shareDialog: ShareBottomDialog? = null

    /**
     * When true, dispatchTouchEvent skips the drag-to-close handling.
     */
    var isFragmentShowing: Boolean = false

    /**
     * Assigned only when the check in initData passes, so applyFullScreenOrientation throws
     * UninitializedPropertyAccessException if it runs without that setup.
     */
    lateinit var sensorUtil: SensorUtil
    /**
     * State for one touch sequence, reset on ACTION_DOWN and on ACTION_UP or ACTION_CANCEL that
     * follows a touch inside the player.
     */
    private var isSlidingDown = false
    private var touchDownY = 0f
    private var isTouchInsidePlayer = false
    val playbackHelper = PlaybackHelper(this)

    lateinit var slidingCloseHelper: SlidingCloseHelper
    var videoId = ""
    var videoTitle = ""
    abstract fun setFullscreenMode(fullscreen: Boolean)
    abstract fun updateLayout()

    /**
     * Read on first use, which is the first move event that needs it.
     */
    private val scaleTouchSlop: Int by lazy { ViewConfiguration.get(this).scaledTouchSlop }
    /**
     * Reused on every touch event and refilled by getGlobalVisibleRect, so no Rect is allocated
     * per event.
     */
    private var playerRect = Rect()

    fun isFullscreen() = youTubePlayerView!!.isFullScreen()

    fun isLollipopOrLater() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP

    var lastEndedTime = 0L

    open fun onPlaybackEnded() {}

    /**
     * Requests portrait only when the check passes or the activity is not already portrait, but
     * always resets the thumbnail to full width, undoing the 16:9 width set by
     * applyFullScreenOrientation.
     */
    fun resetToPortrait(activity: BaseVideoPlayerActivity) {
        if (v.a0.b.b0() || activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setFullscreenMode(false)
            d0.m.t.a.p.m.b1.a.m1(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
        activity.youTubePlayerView?.thumbnailView?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Returns early when the requested orientation already matches sensorUtil.j under the check. A
     * manual full screen picks a side from sensorUtil.j: 270 or -10 gives landscape, 90 gives
     * reverse landscape. Otherwise sensorUtil.i is requested unless it is reverse portrait.
     */
    fun applyFullScreenOrientation(activity: BaseVideoPlayerActivity) {
        if (v.a0.b.b0() && activity.requestedOrientation == activity.sensorUtil.j) return
        activity.setFullscreenMode(true)
        if (activity.controlsView!!.fullScreenFromManual) {
            val sensorOrientation = activity.sensorUtil.j
            if (sensorOrientation < 0 || 180 < sensorOrientation) {
                d0.m.t.a.p.m.b1.a.m1(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            } else {
                d0.m.t.a.p.m.b1.a.m1(activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
            }
        } else {
            val vScreenMode = activity.sensorUtil.i
            if (vScreenMode != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) d0.m.t.a.p.m.b1.a.m1(activity, vScreenMode)
        }
        // Screens wider than 16:9 get a thumbnail sized to 16:9 of the screen height
        if (v.a0.b.I() / v.a0.b.H().toFloat() > 16f / 9f) {
            // Example: with values of 2400 and 1080 the ratio is about 2.22, which is above 1.78,
            // so the width becomes 16 * 1080 / 9 = 1920.
            activity.youTubePlayerView!!.thumbnailView!!.layoutParams.width = (16f * v.a0.b.H() / 9).toInt()
        }
    }

    /**
     * Reloads the video at its saved position, or at 0 when there is no record. It does nothing
     * until playerTracker has been set or while videoId is empty.
     */
    fun restoreProgress() {
        if (playerTracker != null && !videoId.isNullOrEmpty()) {
            playerTracker!!.loadVideo(videoId, (PlaybackReporter.findLastByVideoId(videoId)?.progress ?: INITIAL_FLAG).toFloat())
        }
    }

    fun saveProgress() {
        // The seek bar's progress and max are used as the position and the length.
        val progress = controlsView!!.seekBar.progress
        val totalSeconds = controlsView!!.seekBar.max
        // Positions within a minute of the start or the end are not kept
        if (progress <= 60 || totalSeconds - progress <= 60) {
            PlaybackReporter.remove(videoId)
            return
        }
        PlaybackReporter.save(videoId, progress)
    }

    /**
     * Empty and without a super call, so the inherited bar styling does not run; initData colours
     * the status bar black instead.
     */
    override fun applySystemBarStyle() {
    }

    fun shareVideo() {
        // The dialog is kept so the sensor callbacks can dismiss it before changing orientation.
        shareDialog = d0.m.t.a.p.m.b1.a.p1 { "https://youtu.be/$videoId" }
        GAEventSendUtil.sendEvent("视频分享", videoTitle)
    }

    /**
     * A null result is also stored, but it counts as a miss, so the next call runs findViewById
     * again.
     */
    private fun findCachedViewById(@IdRes id: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        var view = viewCache!![id]

        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }

        return view
    }

    override fun initData() {
        // Notifies the IntentProvider service, if one is registered, before any setup.
        app.service.ServiceLocator.get(IntentProvider::class.java)?.onFinish()

        slidingCloseHelper = SlidingCloseHelper(this)
        // A missing extra becomes an empty string, which restoreProgress treats as no video.
        videoId = intent.getStringExtra("videoId") ?: ""
        val lc = LocaleUtil.getLocale()
        // Sets the process default locale and the resources configuration so strings resolve in
        // the app locale. Before API 17 the locale field is assigned directly.
        Locale.setDefault(lc)
        val res = resources
        val config = res.configuration
        val rtn = Configuration(config)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rtn.setLocale(lc)
            res.updateConfiguration(rtn, res.displayMetrics)
        } else {
            rtn.locale = lc
            res.updateConfiguration(rtn, res.displayMetrics)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = Color.BLACK
        }

        // Callback a leaves full screen or resets to portrait. Callback b enters full screen or
        // reapplies the landscape choice.
        if (d0.m.t.a.p.m.b1.a.A0()) {
            sensorUtil = SensorUtil(this, object : SensorUtil.a {
                override fun a() {
                    // Both sensor callbacks do nothing while the loading layout shows its error.
                    // They close the share dialog before changing orientation.
                    if (findViewById<LoadingLayout>(R.id.loading_layout).isErrorShown()) return
                    shareDialog?.dismiss()
                    if (d0.m.t.a.p.m.b1.a.A0()) {
                        if (!youTubePlayerView!!.isFullScreen()) resetToPortrait(this@BaseVideoPlayerActivity)
                        else return youTubePlayerView!!.exitFullScreen()
                    }
                }

                override fun b() {
                    if (findViewById<LoadingLayout>(R.id.loading_layout).isErrorShown()) return
                    shareDialog?.dismiss()
                    if (d0.m.t.a.p.m.b1.a.A0()) {
                        if (youTubePlayerView!!.isFullScreen()) applyFullScreenOrientation(this@BaseVideoPlayerActivity)
                        else return youTubePlayerView!!.enterFullScreen()
                    }
                }
            })
            // -1 equals SCREEN_ORIENTATION_UNSPECIFIED, which the non-manual branch of
            // applyFullScreenOrientation passes on while it stays unchanged.
            sensorUtil.i = -1
        }

        // layout_player is looked up right after, so it must be findable once updateLayout
        // returns.
        updateLayout()
        playerContainer = findCachedViewById(R.id.layout_player) as FrameLayout?
        val fullscreenUiListener = FullscreenUiListener(this)
        // Inflated without a parent and added to playerContainer later at width -1 (MATCH_PARENT)
        // and height -2 (WRAP_CONTENT).
        rootLayout = LayoutInflater.from(this).inflate(R.layout.layout_youtube_player_normal, null, false) as ConstraintLayout
        baseConstraints = b()
        if (rootLayout != null) {
            baseConstraints!!.clone(rootLayout)
        }
        val playerId = R.id.player_view
        // Starts from an empty set, so only the player, back button and controls get constraints
        // here.
        fullscreenConstraints = b().apply {
            constrainWidth(playerId, ViewGroup.LayoutParams.MATCH_PARENT)
            constrainHeight(playerId, ViewGroup.LayoutParams.WRAP_CONTENT)
            getConstraint(playerId).layout.let {
                it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            val backId = R.id.iv_back
            constrainWidth(backId, j.m(48f))
            constrainHeight(backId, j.m(48f))
            getConstraint(backId).propertySet.visibility = View.GONE
            getConstraint(backId).layout.let {
                it.startMargin = j.m(4f)
                it.leftMargin = j.m(4f)
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            }
            val controlsId = R.id.controls
            constrainWidth(controlsId, ViewGroup.LayoutParams.MATCH_PARENT)
            constrainHeight(controlsId, ViewGroup.LayoutParams.WRAP_CONTENT)
            getConstraint(controlsId).layout.let {
                // Start and end margins exist only from API 17, while the left and right margins
                // are always set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    it.startMargin = j.m(130f)
                    it.endMargin = j.m(130f)
                }
                it.leftMargin = j.m(130f)
                it.rightMargin = j.m(130f)
                it.bottomMargin = j.m(8f)
                it.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                it.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                it.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
        val ivBack = rootLayout!!.findViewById<ImageView>(R.id.iv_back)

        // From Lollipop, back goes through onBackPressed and its slide-out. Before Lollipop the
        // icon is tinted white and a click finishes the activity directly.
        if (isLollipopOrLater()) {
            ivBack.setOnClickListener { onBackPressed() }
        } else {
            val backDrawable = resources.getDrawable(R.drawable.ic_backspace)?.constantState?.newDrawable()?.mutate()?.also {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    it.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                } else {
                    DrawableCompat.setTint(DrawableCompat.wrap(it), Color.WHITE)
                }
            }
            if (backDrawable != null) ivBack.setImageDrawable(backDrawable)
            ivBack.setOnClickListener { finish() }
        }
        youTubePlayerView = rootLayout!!.findViewById<YouTubePlayerView>(R.id.player_view)
        controlsView = rootLayout!!.findViewById<WebUiControllerView>(R.id.controls)
        val seekBar = controlsView!!.findViewById<SeekBar>(R.id.seek_bar)
        // Tints only the seek bar's progress drawable, with the text1 colour.
        seekBar.progressDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.text1), PorterDuff.Mode.SRC_IN)
        controlsView?.initialize(youTubePlayerView!!)

        // The player view observes the activity lifecycle from here on.
        lifecycle.addObserver(youTubePlayerView!!)
        // FadeHelper links the back icon to the player for full-screen changes.
        youTubePlayerView!!.addFullScreenListener(FullscreenListener(this, FadeHelper(ivBack, youTubePlayerView!!)))
        d0.m.t.a.p.m.b1.a.O0(youTubePlayerView!!.thumbnailView, "http://img.youtube.com/vi/${videoId}/hqdefault.jpg", null, 2)
        // Clears the container before adding the layout, so only one player layout is ever in it.
        playerContainer!!.removeAllViews()
        playerContainer!!.addView(rootLayout, -1, -2)
        youTubePlayerView?.addYouTubePlayerListener(YoutubeStateListener(this))
        youTubePlayerView!!.addFullScreenListener(fullscreenUiListener)
        // Enters the full-screen layout at start-up when the check is true.
        if (v.a0.b.b0()) setFullscreenMode(v.a0.b.b0())
    }

    /**
     * Only watches events: every path still ends in super.dispatchTouchEvent. Handling is skipped
     * below Lollipop, while a fragment shows, or when a fragment sits in the content container.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!isLollipopOrLater() || isFragmentShowing || supportFragmentManager.findFragmentById(android.R.id.content) != null) return super.dispatchTouchEvent(ev)

        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                isSlidingDown = false
                touchDownY = ev.rawY
                youTubePlayerView!!.getGlobalVisibleRect(playerRect)
                // Only a press inside the player's visible rectangle starts a drag.
                if (playerRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    isTouchInsidePlayer = true
                    slidingCloseHelper.handleTouch(ev)
                } else {
                    isTouchInsidePlayer = false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isTouchInsidePlayer) return super.dispatchTouchEvent(ev)

                // Once sliding, every move goes to the helper, even outside the player.
                if (isSlidingDown) {
                    slidingCloseHelper.handleTouch(ev)
                    return super.dispatchTouchEvent(ev)
                }
                youTubePlayerView!!.getGlobalVisibleRect(playerRect)
                if (playerRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    slidingCloseHelper.handleTouch(ev)
                    // Example: with a slop of 24, a finger 30 pixels below its down point starts
                    // the slide.
                    if (abs(ev.rawY - touchDownY) > scaleTouchSlop) {
                        isSlidingDown = true
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Up or cancel ends only sequences that began on the player, and the helper also
                // gets that event.
                if (isTouchInsidePlayer) {
                    isTouchInsidePlayer = false
                    isSlidingDown = false
                    slidingCloseHelper.handleTouch(ev)
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        // Back is ignored while the slide animation runs.
        if (isLollipopOrLater() && slidingCloseHelper.isAnimating) return
        // While in full screen, back leaves it and the activity stays open.
        if (youTubePlayerView!!.isFullScreen()) {
            return youTubePlayerView!!.exitFullScreen()
        }
        if (isLollipopOrLater()) {
            // Slides the screen out, and the helper finishes the activity.
            slidingCloseHelper.slideOutAndFinish()
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Full-screen playback settings are reapplied after returning to the activity.
        if (isFullscreen()) playbackHelper.applyFullscreen()
    }

    override fun onStop() {
        super.onStop()
        // Progress is saved every time the activity stops.
        saveProgress()
    }

    override fun onPause() {
        super.onPause()
        playerTracker?.pause()
    }

    override fun finish() {
        // On Android 8.0 the first matching BaseActivity gets its orientation set before finishing
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            val activitys = v.a0.b.p()
            // Uses the first BaseActivity returned for which D0 is false.
            activitys.filterIsInstance<BaseActivity>().firstOrNull { !d0.m.t.a.p.m.b1.a.D0(it) }?.apply {
                requestedOrientation = if (d0.m.t.a.p.m.b1.a.A0()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
        super.finish()
        if (isLollipopOrLater()) {
            // Plays a slide-down exit animation with no enter animation.
            overridePendingTransition(0, R.anim.anim_slide_out_down)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Relayout runs on every configuration change, and full-screen mode is reset only when z0
        // is true.
        updateLayout()
        if (d0.m.t.a.p.m.b1.a.z0()) setFullscreenMode(v.a0.b.b0())
    }
}
