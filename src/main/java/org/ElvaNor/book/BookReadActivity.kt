/*
 * Hosts the reading screen for one piece of a book. It turns a ReadPosition into loaded text, a
 * jump target and a highlighted keyword, and keeps the page view in step with settings,
 * orientation, battery, clock and notes. A position arrives through the intent or the
 * ReadPositionVM and goes to loadReadPosition, which either starts fetchPiece when the book or
 * piece changed or goes straight to jumpReadPosition. pendingPosition is the shared character
 * offset that survives relayouts, and any page scroll clears it. saveReadingState records progress
 * and changed settings, while ScreenLockTimer and the touch handler control how long the screen
 * stays on.
 */
package org.ElvaNor.book

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import cn.callarel.nightmodel.NightModelManager
import com.blankj.utilcode.util.NetworkUtils
import app.span.note.NoteBackgroundSpan
import app.text.compat.removeSpans
import com.example.newbiechen.ireader.widget.animation.HorizontalPageAnim
import com.example.newbiechen.ireader.widget.animation.PageAnimation
import app.animation.scroll.ScrollPageAnimation as ScrollPageAnim
import com.example.newbiechen.ireader.widget.page.PageView
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_book_read.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.ElvaNor.arch.api.model.BookDetailModel
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import app.common.LocaleUtil
import app.common.UiUtils
import org.ElvaNor.base.BaseActivity
import app.note.ui.LoadCallback
import app.note.ui.ReadCallback
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.dao.insertRecentRead
import org.ElvaNor.book.entity.LastRead
import org.ElvaNor.book.entity.RecentRead
import app.note.model.NoteSelection
import app.note.model.NoteWrapper
import org.ElvaNor.book.fragment.ReadSearchFragment
import org.ElvaNor.book.model.ReadPosition
import org.ElvaNor.book.model.ReadPositionVM
import org.ElvaNor.book.readsettings.BookConfig
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.view2.c0_2
import app.view2.g0_2

/**
 * Acts as its own coroutine scope backed by the MainScope field, so every launch runs on the main
 * thread and ends in onDestroy. The two callback overrides, onLoaded and onResult, re-apply note
 * highlights and bookmarks to the page view.
 */
@app.theme.registry.ThemeAware
@app.theme.registry.ThemeSkin
class BookReadActivity : BaseActivity(), CoroutineScope, ReadCallback, LoadCallback, c0_2 {

    companion object {
        /**
         * Opens the reader unless three things are all true: the device is offline, the exists()
         * check on the object returned for the book and piece pair fails, and startDetail is
         * false. In that case only a toast is shown. For example, offline with no copy and
         * startDetail false gives the toast, while the same case with startDetail true still opens
         * the screen.
         */
        fun start(
            readPosition: ReadPosition,
            startDetail: Boolean = false,
            bookName: String = "",
            pieceName: String = ""
        ) {
            val offline =
                d0.m.t.a.p.m.b1.a.W0(Pair(readPosition.bookId, readPosition.pieceId))
                    .exists()
            if (!NetworkUtils.isConnected() && !offline && !startDetail) {
                com.blankj.utilcode.util.ToastUtils.showShort(R.string.app_no_internet)
            } else {
                val bundle = Bundle()
                bundle.putParcelable("readPosition", readPosition)
                // Blank names are left out of the bundle, so the reader's getStringExtra for
                // "pieceName" returns null rather than an empty string.
                if (bookName.isNotBlank()) bundle.putString("bookName", bookName)
                if (pieceName.isNotBlank()) bundle.putString("pieceName", pieceName)
                v.a0.b.u0(bundle, BookReadActivity::class.java)
            }
        }

        // The screen stays on for the chosen minutes minus the system sleep time
        private fun computeMillis(minutes: Int): Long {
            // The value is divided by 60000 below, so it is handled as milliseconds; a value of
            // zero or less means the chosen minutes are used as they are.
            val sleepTime = v.a0.b.J()
            val keepOnMinutes = if (sleepTime > 0) {
                val sleepMinutes = sleepTime.toFloat() / 60000
                // Worked numbers: minutes 15 and a value of 60000 give 1 sleep minute, so 14
                // minutes or 840000 ms. A value of 1800000 gives 30 sleep minutes, more than 15,
                // so the full 15 minutes or 900000 ms are kept and ScreenLockTimer.onFinish then
                // locks the device.
                if (sleepMinutes > minutes)
                    minutes.toFloat()
                else
                    minutes - sleepMinutes
            } else {
                minutes.toFloat()
            }

            return (keepOnMinutes * 60 * 1000L).toLong()
        }
    }

    /**
     * The running ScreenLockTimer, if any. It is cancelled and replaced whenever a timed
     * screen-save mode is set or the user lifts a finger, and it is cancelled in onDestroy.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Read by loadReadPosition to look up the piece name; while it is null the page view gets an
     * empty piece name.
     */
    var bookDetail: BookDetailModel? = null

    /**
     * Character offset to restore after the page is laid out again. Setting observers and
     * orientation changes fill it from currentPosition only when it is null, so an offset from a
     * search hit wins over the current page. The scroll listener added in initViews clears it.
     */
    var pendingPosition: Int? = null

    /**
     * Set when jumpReadPosition has started one fetch for a keyword it could not find; while it is
     * set, a further miss resets to the start instead of fetching again. A successful highlight or
     * resetToStart clears it.
     */
    var isPieceRequested = false

    /**
     * Keeps each keyword jump from adding another highlight-clearing scroll listener.
     */
    private var isHighlightListenerAdded = false

    /**
     * Orientation seen last, so onConfigurationChanged reflows only when the orientation really
     * changed and not on other configuration changes.
     */
    var lastOrientation: Int = 0

    /**
     * The latest piece request. fetchPiece cancels it before launching another, so only the newest
     * request can finish.
     */
    var fetchJob: Job? = null

    val scope = MainScope()

    /**
     * Both ids start empty, so the first position with non-blank ids makes loadReadPosition fetch.
     */
    var bookId = ""
    var pieceId = ""

    /**
     * Settings as they were when the activity was created. saveReadingState compares the current
     * settings with these to decide which change events to log.
     */
    var lastFontSize: Int = ReadSettings.textSize
    var lastLineSpacing: Float = ReadSettings.lineSpacing
    var lastBgColor: Int = ReadSettings.theme
    var lastAnimMode = ReadSettings.pageMode
    var lastScreenOffTime = ReadSettings.screenSave

    /**
     * Redraws the status area when the battery level or the minute changes. The drawing goes onto
     * the bitmap of the active page animation: the page bitmap for horizontal modes and the
     * background bitmap for scrolling. It is skipped while a page turn is animating or before
     * content is ready.
     */
    val timeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    // Only BATTERY_STATUS_CHARGING counts as charging; any other status, or a
                    // missing extra (-1), is treated as not charging.
                    val charging = intent.getIntExtra(
                        BatteryManager.EXTRA_STATUS,
                        -1
                    ) == BatteryManager.BATTERY_STATUS_CHARGING
                    page_view.run {
                        // These fields are updated even when the redraw below is skipped, so the
                        // next drawStatus call uses the latest level.
                        batteryLevel = level
                        isCharging = charging
                        if (!isAnimating && isContentReady) {
                            if (pageAnim is HorizontalPageAnim) {
                                val background = pageAnim!!.getBitmap()
                                drawStatus(Canvas(background))
                            } else {
                                val background = (pageAnim as ScrollPageAnim)
                                    .getBackgroundBitmap()
                                drawStatus(Canvas(background))
                            }

                            // Without invalidate the updated bitmap stays off screen until
                            // something else redraws the view.
                            invalidate()
                        }
                    }
                }

                // A time tick changes no field; it only redraws the status so the clock shown
                // stays current.
                Intent.ACTION_TIME_TICK -> {
                    page_view.run {
                        if (!isAnimating && isContentReady) {
                            if (pageAnim is HorizontalPageAnim) {
                                val background = pageAnim!!.getBitmap()
                                drawStatus(Canvas(background))
                            } else {
                                val background = (pageAnim as ScrollPageAnim)
                                    .getBackgroundBitmap()
                                drawStatus(Canvas(background))
                            }
                            invalidate()
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_book_read
    }

    /**
     * Backed by the MainScope field, so the cancel() in onDestroy stops every coroutine launched
     * here, including a running fetchJob.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy; the two onMessageEvent handlers receive
        // note events on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun initData() {
        // The piece name passed to start is shown at once, before the piece itself is loaded.
        page_view.setPieceName(intent.getStringExtra("pieceName"))
        val position = intent.getParcelableExtra<ReadPosition>("readPosition")

        if (position != null) {
            // The first load is not forced. It still fetches because bookId and pieceId hold their
            // empty starting values, as long as the position's ids are non-blank.
            loadReadPosition(position, false)

            // saveReadingState returns early unless page content is ready, so this writes only
            // when content is already in place.
            run { saveReadingState() }

            // Later positions arrive through this view model. Each one shows loading, saves the
            // state of the piece being left, then loads the new position unforced.
            val readPositionVM by viewModels<ReadPositionVM>()
            readPositionVM.readPosition
                .observe(this, Observer<ReadPosition> { position ->
                    loading_layout.showLoading()
                    // Only keyword positions keep their offset as pendingPosition, so a later
                    // relayout returns to the search hit; other positions clear it.
                    pendingPosition = if (position.keyword.isNotBlank()) {
                        position.position
                    } else {
                        null
                    }
                    // A position not marked as in-book search clears the results held by the
                    // search fragment, if that fragment is attached.
                    if (!position.isReadSearch) {
                        val fragment = supportFragmentManager
                            .findFragmentByTag(ReadSearchFragment::class.java.name)
                        if (fragment is ReadSearchFragment) {
                            fragment.clearSearch()
                        }
                    }
                    // Saving comes before loading, so the saved record still holds the old bookId,
                    // pieceId and page position.
                    saveReadingState()
                    loadReadPosition(position, false)
                })
        }

    }

    override fun initViews() {
        // Stored first so onConfigurationChanged has a value to compare with.
        lastOrientation = resources.configuration.orientation
        //注册电池和时间流逝广播
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_TICK)
        // Unregistered in onDestroy. ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver
        // gets the current battery state soon after registering.
        registerReceiver(timeReceiver, intentFilter)

        UiUtils.hideSystemUI(this)
        // From Android P the window may draw into the short-edge display cutout, so the page can
        // use the full screen while system UI is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes = window.attributes.also {
                it.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        // The third child of the loading layout retries. It reloads the intent's original position
        // with forceLoad true, so the book detail request and the fetch run again even though the
        // ids are unchanged.
        loading_layout.getChildAt(2).setOnClickListener {
            intent.getParcelableExtra<ReadPosition>("readPosition")?.let {
                loadReadPosition(it, true)
            }
        }

        // A center tap toggles the menus. Opening shows system UI, slides the top menu in from an
        // offset of -v.a0.b.M() to 0, and syncs the bookmark icon. While loading, the top menu is
        // disabled and the bottom menu goes through g0_2.c instead of animateIn; jumpReadPosition
        // enables both once the jump is done.
        page_view.setOnClickCenter {
            if (!g0_2.i(top_menu)) {
                UiUtils.showSystemUI(this)
                top_menu.run {
                    isEnabled = !loading_layout.isLoadingShown
                    g0_2.t(this)
                    translationY = -v.a0.b.M().toFloat()
                    animate().translationY(0f).setListener(null).start()
                    findViewById<ImageView>(R.id.iv_bookmark).isSelected = page_view.hasBookmark()
                }

                if (loading_layout.isLoadingShown) {
                    g0_2.c(bottom_menu, false, 1)
                } else {
                    bottom_menu.run {
                        setProgress(page_view.progressBottomMenu)
                        animateIn()
                    }
                }

            } else {
                UiUtils.hideSystemUI(this)
                hideMenus()
            }
        }

        // Gives the page view the same g0_2.i check on top_menu that the center tap uses.
        page_view.setMenuVisible { g0_2.i(top_menu) }

        //设置滑动监听
        bottom_menu.onProgress = { progress ->
            //进行切换
            page_view.setProgressBottomMenu(progress)
            top_menu.run {
                // A progress jump can land on another page, so the bookmark icon is read again
                // from the page view.
                findViewById<ImageView>(R.id.iv_bookmark).isSelected = page_view.hasBookmark()
            }
        }

        bottom_menu.run {
            // Both toolbar icons share ToolbarClickListener and differ only by the integer passed
            // in: 1 for the iv_read_toc icon here, 2 for iv_search below.
            findViewById<ImageView>(R.id.iv_read_toc).setOnClickListener(ToolbarClickListener(1, this@BookReadActivity))
        }

        top_menu.run {
            findViewById<ImageView>(R.id.iv_search).setOnClickListener(ToolbarClickListener(2, this@BookReadActivity))

            // Toggling the top-menu bookmark sets it on the page and copies the checked state
            // straight into the icon, without reading it back.
            onBmChecked = { checked ->
                page_view.setBookmark(checked)
                findViewById<ImageView>(R.id.iv_bookmark).isSelected = checked
            }
        }

        // Local flag captured by the click listener; it stays true from the tap until the
        // animation's onAnimationEnd, so taps in between are dropped.
        var doubleClick = false

        g0_2.m(fl_bookmark, ReadSettings.defaultMargin())

        fl_bookmark.setOnClickListener {
            // ignore taps while the bookmark animation is running
            if (doubleClick) {
                return@setOnClickListener
            }
            doubleClick = true
            g0_2.m(it, ReadSettings.defaultMargin())

            // An existing bookmark is removed at once, before the animation; a new one is set only
            // in onAnimationEnd.
            val bookmarkAdded = page_view.hasBookmark()
            if (bookmarkAdded) {
                page_view.setBookmark(false)
            }
            g0_2.t(iv_bookmark)

            val duration = 500L
            // Two-step animation. The icon first moves from m(24f) above when removing, or m(48f)
            // above when adding, down to 0 over 500 ms. It then rises by the other amount over 250
            // ms, because play(...).after(...) orders the second after the first.
            val uploadBitmap = ObjectAnimator.ofFloat(
                iv_bookmark,
                View.TRANSLATION_Y,
                -app.view.util.j.m(if (bookmarkAdded) 24f else 48f).toFloat(),
                0f
            )
            uploadBitmap.duration = duration
            uploadBitmap.interpolator = AccelerateDecelerateInterpolator()

            val remBitmap = ObjectAnimator.ofFloat(
                iv_bookmark,
                View.TRANSLATION_Y,
                0f,
                -app.view.util.j.m(if (bookmarkAdded) 48f else 24f).toFloat()
            )
            remBitmap.duration = duration / 2
            remBitmap.interpolator = AccelerateDecelerateInterpolator()

            AnimatorSet().apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animator: Animator) {
                        // bookmarkAdded was captured before the animation, so the bookmark is set
                        // here only when the tap was adding one.
                        if (!bookmarkAdded) {
                            page_view.setBookmark(true)
                        }
                        g0_2.b(iv_bookmark, false)
                        doubleClick = false
                    }

                    override fun onAnimationRepeat(animator: Animator) {}

                    override fun onAnimationCancel(animator: Animator) {}

                    override fun onAnimationStart(animator: Animator) {}
                })
                play(remBitmap).after(uploadBitmap)
                start()
            }

        }

        UiUtils.initBrightness(this)
        // screenSave 0 leaves the screen timeout alone. Mode 4 calls I0 with true and starts no
        // timer. Any other mode also calls I0 with true and starts a ScreenLockTimer for
        // getScreenSaveMinutes(). dispatchTouchEvent and onScreenSaveChanged handle the same
        // cases.
        if (ReadSettings.screenSave != 0) {
            if (ReadSettings.screenSave == 4) {
                d0.m.t.a.p.m.b1.a.I0(this, true)
            } else {
                d0.m.t.a.p.m.b1.a.I0(this, true)
                countDownTimer =
                    ScreenLockTimer(ReadSettings.getScreenSaveMinutes()).start()
            }
        }

        // Observers tied to this activity. Text size, line spacing and page mode capture
        // pendingPosition before relayout, so the reader stays at the same character offset rather
        // than the same page index. They then refresh the bottom menu progress.
        ReadSettings.addObserver(this, object : ReadSettings.ReadSettingListener {
            override fun onTextSizeChanged(fontSize: Int) {
                if (pendingPosition == null) {
                    pendingPosition = page_view.currentPosition()
                }
                page_view.updateTextSize(fontSize)
                page_view.jumpToPosition(pendingPosition!!)
                bottom_menu.setProgress(page_view.progressBottomMenu)
            }

            override fun onLineSpacingChanged(lineSpacing: Float) {
                if (pendingPosition == null) {
                    pendingPosition = page_view.currentPosition()
                }
                page_view.pageLoader.updateLineSpacing(lineSpacing)
                page_view.jumpToPosition(pendingPosition!!)
                bottom_menu.setProgress(page_view.progressBottomMenu)
            }

            // Values under 10 are raised to 10 before v.a0.b.s0; for example 3 becomes 10 and 40
            // stays 40.
            override fun onScreenBrightnessChanged(bright: Int) {
                //设置当前Activity的亮度
                v.a0.b.s0(
                    window,
                    if (bright < 10) 10 else bright
                )
            }

            override fun onPageModeChanged(mode: Int) {
                // force holds in two cases: the page is the first page and the new mode is 0, or
                // the current animation scrolls, the new mode is not 0, the screen is wider than
                // tall and the text size is at most the default. && binds tighter than ||, so the
                // text-size test belongs only to the second case. When force holds, resetLayout
                // replaces setPageMode.
                val force = page_view.isFirstPage() && mode == 0 ||
                        ((page_view.pageAnim is ScrollPageAnim &&
                                mode != 0) &&
                                page_view.screenWidth > page_view.screenHeight) &&
                        ReadSettings.textSize <= ReadSettings.defaultTextSize()
                // Despite its name, this is true when the animation family changes: a horizontal
                // animation switching to mode 0, or a scroll animation switching to any other
                // mode. Only then is the current offset captured and the progress refreshed.
                val lastAnimIsScroll: Boolean = page_view.pageAnim is HorizontalPageAnim && mode == 0 ||
                        page_view.pageAnim is ScrollPageAnim && mode != 0
                if (pendingPosition == null && lastAnimIsScroll) {
                    pendingPosition = page_view.currentPosition()
                }
                //更新界面
                page_view.run {
                    if (force) {
                        resetLayout()
                    } else {
                        setPageMode(mode)
                    }
                }
                // With no saved offset the current page is just redrawn.
                if (pendingPosition != null) {
                    page_view.jumpToPosition(pendingPosition!!)
                } else page_view.showCurrentPage()
                if (lastAnimIsScroll) {
                    bottom_menu.setProgress(page_view.progressBottomMenu)
                }
            }

            // The reload is posted to the view's message queue rather than run inside the settings
            // callback.
            override fun onThemeChanged(theme: Int) {
                //更新界面
                page_view.post {
                    page_view.reloadPage()
                }
            }

            // Every change first cancels the timer and calls I0 with false. Mode 1, 2 or 3 then
            // calls I0 with true and starts a timer for 5, 15 or 30 minutes. Mode 4 calls I0 with
            // true without a timer, and 0 leaves the false call in place.
            override fun onScreenSaveChanged(screenSaveSet: Int) {
                countDownTimer?.cancel()
                d0.m.t.a.p.m.b1.a.I0(
                    this@BookReadActivity,
                    false
                )
                when (ReadSettings.screenSave) {
                    1 -> {
                        d0.m.t.a.p.m.b1.a.I0(this@BookReadActivity, true)
                        countDownTimer =
                            ScreenLockTimer(5).start()
                    }
                    2 -> {
                        d0.m.t.a.p.m.b1.a.I0(this@BookReadActivity, true)
                        countDownTimer =
                            ScreenLockTimer(15).start()
                    }
                    3 -> {
                        d0.m.t.a.p.m.b1.a.I0(this@BookReadActivity, true)
                        countDownTimer =
                            ScreenLockTimer(30).start()
                    }
                    4 -> {
                        d0.m.t.a.p.m.b1.a.I0(this@BookReadActivity, true)
                    }
                }
            }
        })

        // Any page scroll drops pendingPosition, so a later relayout restores the page the reader
        // moved to rather than an old search hit.
        page_view.addOnPageScrollListener(object : PageView.OnPageScrollListener {
            override fun onPageScroll() {
                pendingPosition = null
            }
        })
        //刷新页面
        page_view.reloadPage()

        // On a night mode change, each note highlight span in the current text gets a fresh
        // five-colour array from resources: yellow, pink, green, blue and red line, in that order.
        // The page is then refreshed so the spans draw with the new colours.
        NightModelManager.observe(this) {
            page_view.text?.apply {
                val spans = getSpans(
                    0,
                    length,
                    NoteBackgroundSpan::class.java
                )
                for (span in spans)
                    span.colors = arrayOf(
                        ContextCompat.getColor(
                            app.view2.r.c(), R.color.note_yellow
                        ),
                        ContextCompat.getColor(
                            app.view2.r.c(), R.color.note_pink
                        ),
                        ContextCompat.getColor(
                            app.view2.r.c(), R.color.note_green
                        ),
                        ContextCompat.getColor(
                            app.view2.r.c(), R.color.note_blue
                        ),
                        ContextCompat.getColor(
                            app.view2.r.c(), R.color.note_red_line
                        )
                    )
            }

            page_view.refreshPage()
        }

        // Registers this activity for the e and y callbacks; it is unregistered in onDestroy.
        com.blankj.utilcode.util.AppUtils.registerAppStatusChangedListener(this)
    }

    /**
     * Both menus animate out together; the center tap pairs this with hiding system UI.
     */
    fun hideMenus() {
        top_menu.animateOut()
        bottom_menu.animateOut()
    }

    /**
     * Replaces the loading view with the layout's custom children and shows a non-cancelable
     * dialog. Types 1 (note piece missing) and 4 (chapter off shelf) only allow closing the
     * screen. Type 2 (bookmark piece missing) can jump within the loaded text or close. Type 3
     * (load failure, worded by network state) can retry the fetch or close.
     */
    fun showReadError(
        readErrorType: Int,
        position: ReadPosition
    ) {
        loading_layout.showCustomChildren()
        when (readErrorType) {
            1 -> {
                val builder = AlertDialogBuilder(this)
                builder.setMessageId(R.string.book_note_no_piece)
                builder.setNegativeButtonId(R.string.app_ensure) { _, _ -> finish() }
                builder.windowConfigurer = { }
                builder.setCancelable(false)
                builder.show()
            }
            2 -> {
                val builder = AlertDialogBuilder(this)
                builder.setMessageId(R.string.book_bookmark_no_piece)
                builder.setNegativeButtonId(R.string.app_ensure) { _, _ ->
                    jumpReadPosition(position)
                }
                builder.setNeutralButtonId(R.string.app_cancel) { _, _ -> finish() }
                builder.windowConfigurer = { }
                builder.setCancelable(false)
                builder.show()
            }
            3 -> {
                val builder = AlertDialogBuilder(this)
                if (NetworkUtils.isConnected()) {
                    builder.setMessageId(R.string.book_page_load_error)
                } else {
                    builder.setMessageId(R.string.app_no_internet)
                }
                builder.windowConfigurer = { }
                builder.setNegativeButtonId(R.string.app_retry) { _, _ ->
                    fetchPiece(position)
                }
                builder.setNeutralButtonId(R.string.app_cancel) { _, _ -> finish() }
                builder.setCancelable(false)
                builder.show()
            }
            4 -> {
                val builder = AlertDialogBuilder(this)
                builder.setMessageId(R.string.book_chapter_off_shelf)
                builder.setNegativeButtonId(R.string.app_ensure) { _, _ -> finish() }
                builder.windowConfigurer = { }
                builder.setCancelable(false)
                builder.show()
                // Type 4 also empties the page text, so none of the removed chapter stays visible
                // behind the dialog.
                val pageView = page_view
                if (!TextUtils.isEmpty(pageView.text)) {
                    pageView.text = SpannableString("")
                }
            }
        }
    }

    /**
     * Shows loading and cancels any previous request, so a quick second request replaces the
     * first. Any exception from the coroutine ends in read error 3, whose retry button calls this
     * method again.
     */
    fun fetchPiece(position: ReadPosition) {
        loading_layout.showLoading()
        fetchJob?.cancel()
        fetchJob = launch {
            try {
                // this.fetchPiece resolves to a different fetchPiece called on the coroutine scope
                // with two arguments, not to this method.
                this.fetchPiece(this@BookReadActivity, position)
            } catch (e: Exception) {
                showReadError(3, position)
            }
        }
    }

    /**
     * Moves the page to the target of a ReadPosition once text is present. A keyword position
     * highlights the keyword and jumps to it. A note or bookmark looks for its saved snippet near
     * the saved offset. Any other position uses its offset if positive, otherwise the stored
     * offset for this book and piece, otherwise 0. With null text no jump happens, but the menu
     * step at the end still runs.
     */
    fun jumpReadPosition(position: ReadPosition) {
        val content: Spannable? = page_view.text
        if (content != null) {
            // Non-keyword positions hide loading at once. The keyword branch hides it only after a
            // hit or in resetToStart, so loading stays up while a fetch is pending.
            if (position.keyword.isBlank())
                loading_layout.showCustomChildren()
            if (position.keyword.isNotBlank()) {
                // The saved snippet is located first, then the keyword inside it; their sum is the
                // keyword's offset in the page. For example, a snippet at 120 with the keyword 5
                // characters in highlights from 125 to 125 plus the keyword length.
                val contentIndex = findNearestIndex(position.content, content, position.position)
                val keywordIndex =
                    if (position.isReadSearch && position.keyword.none { it.isUpperCase() }) {
                        position.content.indexOf(
                            position.keyword,
                            ignoreCase = true
                        )
                    } else {
                        position.content.indexOf(position.keyword)
                    }
                val keywordPosition = contentIndex + keywordIndex
                if (contentIndex >= 0 && keywordIndex >= 0 && keywordPosition < content.length) {
                    // Old highlights are removed first, so at most one keyword is highlighted at a
                    // time.
                    content.removeSpans(BackgroundColorSpan::class.java, 0, content.length)

                    content.setSpan(
                        BackgroundColorSpan(0x662483F2),
                        keywordPosition,
                        keywordPosition + position.keyword.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    page_view.jumpToPosition(keywordPosition)
                    // Added once per activity; on every page scroll the listener clears all
                    // background highlights.
                    if (!isHighlightListenerAdded) {
                        isHighlightListenerAdded = true
                        val scrollListener = object : PageView.OnPageScrollListener {
                            override fun onPageScroll() {
                                page_view.text?.let {
                                    it.removeSpans(BackgroundColorSpan::class.java, 0, it.length)
                                }
                            }
                        }
                        page_view.addOnPageScrollListener(scrollListener)
                    }

                    isPieceRequested = false
                    loading_layout.showCustomChildren()
                } else if (!NetworkUtils.isConnected()) {
                    resetToStart(content)
                } else if (!isPieceRequested) {
                    isPieceRequested = true
                    // When d0.m.t.a.p.m.b1.a.r0 is false for the book, no fetch is tried. Books
                    // listed in BookConfig.booksNeedUpdate ask first, and the dialog's cancel
                    // choice also resets to the start.
                    if (!d0.m.t.a.p.m.b1.a.r0(bookId)) {
                        resetToStart(content)
                    } else if (bookId in BookConfig().booksNeedUpdate) {
                        val builder = AlertDialogBuilder(this)
                        builder.setMessageId(R.string.book_suggest_update_to_read)
                        builder.setNegativeButtonId(R.string.book_sure_update) { _, _ ->
                            fetchPiece(position)
                        }
                        builder.setNeutralButtonId(R.string.app_cancel) { _, _ ->
                            resetToStart(content)
                        }
                        builder.windowConfigurer = { }
                        builder.show()
                    } else {
                        run { fetchPiece(position) }
                    }
                } else {
                    resetToStart(content)
                }
            } else if (position.isNote) {
                // Note snippets are compared without leading or trailing ideographic spaces
                // (U+3000); bookmark snippets below also drop the ellipsis U+2026. If the first
                // occurrence sits exactly at the saved offset it is used; otherwise
                // findNearestIndex picks the occurrence closest to it.
                val content2 =
                    position.content.trim { it == '\u3000' }
                val innerIndex = content.indexOf(content2)
                if (innerIndex == position.position) {
                    page_view.jumpToPosition(
                        position.position
                    )
                } else {
                    val idx = findNearestIndex(
                        content2,
                        content,
                        position.position
                    )
                    page_view.jumpToPosition(
                        idx
                    )
                }
            } else if (position.isBookmark) {
                val content2 =
                    position.content.trim { it == '\u3000' || it == '\u2026' }
                val innerIndex = content.indexOf(content2)
                if (innerIndex == position.position) {
                    page_view.jumpToPosition(
                        position.position
                    )
                } else {
                    val idx = findNearestIndex(
                        content2,
                        content,
                        position.position
                    )
                    page_view.jumpToPosition(
                        idx
                    )
                }
            } else if (position.position > 0) {
                page_view.jumpToPosition(position.position)
            } else {
                // An offset of 0 or less falls back to the stored reading record for this book and
                // piece, and to 0 when there is none.
                page_view.jumpToPosition(
                    BookDatabase.instance
                        .readRecordDao()
                        .findByBookId(bookId, pieceId)
                        ?.position ?: 0
                )
            }
        }
        // A menu opened while loading was left disabled, with no bottom menu animated in. Now that
        // content is placed, enable it and bring the bottom menu in with the current progress.
        if (g0_2.i(top_menu) && !top_menu.isEnabled) {
            top_menu.run {
                isEnabled = true
                bottom_menu.run {
                    g0_2.t(this)
                    setProgress(
                        page_view.progressBottomMenu
                    )
                    animateIn()
                }
            }
        }

    }

    /**
     * Teardown mirrors setup: coroutines, event bus, screen timer, app status listener and the
     * receiver registered in initViews.
     */
    override fun onDestroy() {
        cancel()
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
        com.blankj.utilcode.util.AppUtils.unregisterAppStatusChangedListener(this)
        unregisterReceiver(timeReceiver)
        super.onDestroy()
    }

    /**
     * Re-applies note highlights for the current bookId and pieceId.
     */
    override fun onLoaded() {
        page_view.highLightNotes(bookId, pieceId)
    }

    override fun onResult() {
        page_view.reloadBookmarks()
    }

    /**
     * Returns at once unless d0.m.t.a.p.m.b1.a.z0() is true. On an orientation change with content
     * ready, the offset is kept through resetLayout and restored. Before content is ready, the
     * intent's position is reloaded with forceLoad, so the piece is fetched again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!d0.m.t.a.p.m.b1.a.z0()) return
        if (lastOrientation != newConfig.orientation) {
            g0_2.m(fl_bookmark, ReadSettings.defaultMargin())
            page_view.run {
                if (isContentReady) {
                    if (pendingPosition == null) {
                        pendingPosition = currentPosition()
                    }
                    resetLayout()
                    jumpToPosition(pendingPosition!!)
                } else {
                    val position = intent.getParcelableExtra<ReadPosition>("readPosition")
                    if (position != null) {
                        loadReadPosition(position, true)
                    }
                }
            }
        }
        // Reached only after the z0 check passes, and updated even when the orientation stayed the
        // same.
        lastOrientation = newConfig.orientation
    }

    /**
     * A selection event updates that note in the page; only a checked selection also refreshes all
     * notes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NoteSelection) {
        val note = event.note
        page_view.updateNote(note)
        if (event.checked)
            page_view.refreshNotes()
    }

    /**
     * Adds a newly created note to the page view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NoteWrapper) {
        page_view.addNote(event.note)
    }

    override fun onResume() {
        super.onResume()
        // After a 50 ms delay, system UI is hidden again only if v.a0.b.N(supportFragmentManager,
        // null, false) returns null and the top menu is not visible. So returning to the screen
        // with the menu open keeps the bars.
        com.blankj.utilcode.util.ThreadUtils.getMainHandler().postDelayed({
            if (v.a0.b.N(supportFragmentManager, null, false) == null &&
                top_menu.visibility != View.VISIBLE
            ) {
                UiUtils.hideSystemUI(this)
            }
        }, 50L)
    }

    override fun e(activity: Activity) {
    }

    /**
     * y saves reading progress, while e has an empty body, so only y of these two callbacks writes
     * state.
     */
    override fun y(activity: Activity) {
        saveReadingState()
    }

    /**
     * Saving after super.finish still works: finish only marks the activity as finishing, and the
     * views and page state remain until destruction.
     */
    override fun finish() {
        super.finish()
        saveReadingState()
    }

    /**
     * Counts down the time from computeMillis in one-minute ticks that do nothing. When it
     * finishes it calls I0 with false. If the system sleep value exceeds the chosen minutes, it
     * then locks the device through DevicePolicyManager.lockNow. Any failure there, such as
     * missing device admin rights, is only printed.
     */
    inner class ScreenLockTimer(val minutes: Int) : CountDownTimer(
        computeMillis(minutes),
        60000L
    ) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            d0.m.t.a.p.m.b1.a.I0(this@BookReadActivity, false)
            val sleepMinutes = v.a0.b.J().toFloat() / 60000
            if (sleepMinutes > minutes) {
                try {
                    val policyManager: DevicePolicyManager =
                        app.view.util.j.q().getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                    policyManager.lockNow()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * On key down both volume keys are consumed, so the volume does not change whether or not a
     * page turns. A turn is animated only with a horizontal animation, no animation running and a
     * page available in that direction.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            //判断当前pageAnim
            when (event.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    page_view.run {
                        if (pageAnim is HorizontalPageAnim && !isAnimating && hasPrev()) {
                            // Volume up simulates a touch at the left edge, halfway down the
                            // screen, and plays the previous-page animation.
                            val halfHeight = screenHeight / 2f
                            pageAnim?.run {
                                //取消上次动画
                                stopAnimation()
                                //设置点击点x,y
                                setStartPoint(0f, halfHeight)
                                //设置触碰点x,y
                                setTouchPoint(0f, halfHeight)
                                //设置方向
                                setDirection(PageAnimation.Direction.PRE)
                                //开启动画
                                startAnimation()
                            }
                            invalidate()
                        }
                    }
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    page_view.run {
                        com.blankj.utilcode.util.LogUtils.d("swipeNext")
                        // next() runs as part of the condition and must return true for the
                        // animation to start. The touch point is the right edge, one pixel above
                        // the middle.
                        if (pageAnim is HorizontalPageAnim && !isAnimating && next()) {
                            val touchX = screenWidth.toFloat()
                            val touchY = screenHeight / 2f - 1
                            pageAnim?.apply {
                                setTouchPoint(touchX, touchY)
                                setStartPoint(touchX, touchY)
                                stopAnimation()
                                setTouchPoint(touchX, touchY)
                                //设置动画方向
                                setDirection(PageAnimation.Direction.NEXT)
                                //开启动画
                                startAnimation()
                            }
                            invalidate()
                        }
                    }
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return try {
            // Each finger lift in a timed mode restarts the ScreenLockTimer, so the countdown runs
            // from the last touch. Modes 0 and 4 have no timer to restart.
            if (ev.action == MotionEvent.ACTION_UP && ReadSettings.screenSave != 0 && ReadSettings.screenSave != 4) {
                countDownTimer?.cancel()
                d0.m.t.a.p.m.b1.a.I0(
                    this,
                    true
                )
                countDownTimer =
                    ScreenLockTimer(ReadSettings.getScreenSaveMinutes())
                        .start()
            }

            // Exceptions from dispatching are caught, and the event is then reported as not
            // handled.
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            false
        }

    }

    /**
     * Fallback when a keyword cannot be placed: clear highlights, go to offset 0, allow a later
     * fetch again and hide loading.
     */
    fun resetToStart(content: Spannable) {
        content.removeSpans(BackgroundColorSpan::class.java, 0, content.length)

        page_view.jumpToPosition(0)

        isPieceRequested = false
        loading_layout.showCustomChildren()
    }

    /**
     * Decides between fetching and jumping. The book part runs when the ids differ and the new id
     * is non-blank, or on forceLoad, and also starts a book detail request. The piece part does
     * the same for pieceId and updates the piece name. Either change fetches; with neither, the
     * jump runs on the text already loaded. For example, a new pieceId in the same book fetches,
     * while the same ids with a new offset only jump.
     */
    fun loadReadPosition(
        position: ReadPosition,
        forceLoad: Boolean
    ) {
        var needFetch = false
        // && binds before ||, so forceLoad alone enters this branch even with a blank bookId.
        if (bookId != position.bookId && position.bookId.isNotBlank() || forceLoad) {
            bookId = position.bookId
            d0.m.t.a.p.m.b1.i1(BookDetailRequest(this))
            needFetch = true
        }
        if (pieceId != position.pieceId && position.pieceId.isNotBlank() || forceLoad) {
            pieceId = position.pieceId
            page_view.setPieceName(
                bookDetail?.let {
                    d0.m.t.a.p.m.b1.a.g0(it, pieceId)
                } ?: ""
            )
            needFetch = true
        }
        if (needFetch) {
            fetchPiece(position)
        } else {
            jumpReadPosition(position)
        }
    }

    /**
     * Returns the occurrence of content2 closest to position, and ties keep the earlier one. For
     * example, with occurrences at 10 and 90 and position 60, the result is 90 (30 < 50). With no
     * occurrence, the position clamped to 0..length - 1 is returned.
     */
    fun findNearestIndex(
        content2: String,
        content: Spannable,
        position: Int
    ): Int {
        // content must be non-empty, since coerceIn with the range 0..-1 throws.
        var index = position.coerceIn(0, content.length - 1)
        var innerIndex = content.indexOf(content2)
        if (innerIndex >= 0) {
            index = innerIndex
        }
        // Each search starts one character after the previous match, so overlapping occurrences
        // are also compared.
        while (innerIndex >= 0) {
            val absCompare = abs(innerIndex - position)
            val absTarget = abs(index - position)
            if (absCompare < absTarget) {
                index = innerIndex
            }
            innerIndex = content.indexOf(
                content2,
                innerIndex + 1
            )
        }
        return index
    }

    /**
     * Writes progress and logs analytics, and does nothing before page content is ready. Progress
     * goes to recent reads and last read only when the page has a non-blank piece name. A settings
     * event is logged on every call whose setting differs from the value captured at construction.
     */
    @SuppressLint("SimpleDateFormat")
    fun saveReadingState() {
        val page = page_view
        if (!page.isContentReady) {
            return
        }
        val bookName = UiUtils.getBookName(bookId)
        val pieceName = page_view.idName ?: ""
        if (pieceName.isNotBlank()) {
            val position = page.currentPosition()
            // The recent read stores 0 unless text and layout are ready, while the last read below
            // stores currentPosition without that check. The timestamp uses Locale.US and a fixed
            // pattern with a zone offset, so stored strings do not depend on the device language.
            val read = RecentRead(
                this@BookReadActivity.bookId,
                this@BookReadActivity.pieceId,
                bookName,
                pieceName,
                if (page.hasText() && page.isLayoutReady()) position else 0,
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
                    .format(Calendar.getInstance().time)
            )
            BookDatabase.instance
                .recentReadDao()
                .insertRecentRead(read)
            BookDatabase.instance
                .lastReadDao()
                .insert(LastRead(bookId, pieceId, page_view.currentPosition()))
            // The book name from UiUtils.getBookName can be blank; the reading event is logged
            // only when both names are present.
            if (bookName.isNotBlank() && pieceName.isNotBlank()) {
                val analytics = FirebaseAnalytics.getInstance(app.view2.r.c())
                val bundle = Bundle()
                bundle.putString("语言", LocaleUtil.getLanguage())
                bundle.putString("书名", bookName)
                bundle.putString("篇名", pieceName)
                analytics.logEvent("书籍阅读", bundle)
            }
        }


        if (ReadSettings.textSize != lastFontSize) {
            val analytics = FirebaseAnalytics.getInstance(app.view2.r.c())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            bundle.putString("值", ReadSettings.textSize.toString() + "dp")
            analytics.logEvent("书籍阅读设置字号", bundle)
        }
        if (ReadSettings.lineSpacing != lastLineSpacing) {
            val analytics = FirebaseAnalytics.getInstance(app.view2.r.c())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            bundle.putString(
                "值",
                when (ReadSettings.lineSpacing) {
                    1.0f -> "紧密"
                    1.5f -> "疏松"
                    1.2f -> "正常"
                    else -> ""
                }
            )
            analytics.logEvent("书籍阅读设置行间距", bundle)
        }
        if (ReadSettings.theme != lastBgColor) {
            val analytics = FirebaseAnalytics.getInstance(app.view2.r.c())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            bundle.putString(
                "颜色值", when {
                    app.view.util.j.z() -> "黑色"
                    else -> when (ReadSettings.theme) {
                        0 -> "白色"
                        1 -> "棕色"
                        2 -> "黄色"
                        3 -> "绿色"
                        else -> ""
                    }
                }
            )
            analytics.logEvent("书籍阅读设置主题色", bundle)
        }

        if (ReadSettings.pageMode != lastAnimMode) {
            val analytics = FirebaseAnalytics.getInstance(app.view2.r.c())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            bundle.putString(
                "动画名称", when (ReadSettings.pageMode) {
                    0 -> "垂直翻页"
                    1 -> "水平翻页"
                    2 -> "覆盖翻页"
                    3 -> "仿真翻页"
                    4 -> "无翻页效果"
                    else -> ""
                }
            )
            analytics.logEvent("书籍阅读页翻页动画", bundle)
        }

        if (ReadSettings.screenSave != lastScreenOffTime) {
            val analytics = FirebaseAnalytics.getInstance(app.view2.r.c())
            val bundle = Bundle()
            bundle.putString("语言", LocaleUtil.getLanguage())
            bundle.putString(
                "时间值", when (ReadSettings.screenSave) {
                    0 -> "系统时间"
                    1 -> "5分钟"
                    2 -> "15分钟"
                    3 -> "30分钟"
                    4 -> "永不（不建议）"
                    else -> ""
                }
            )
            analytics.logEvent("书籍阅读页闭屏时间", bundle)
        }
    }

}
