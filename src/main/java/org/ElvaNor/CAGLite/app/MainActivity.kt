/*
 * Hosts the app's main screen: a drawer, a bottom bar that switches four tab fragments through
 * fragmentSwitcher, and an entry point that turns launch intents such as push notifications into
 * navigation. On the first launch, onCreate runs a guide and holds back privacy setup and login
 * until the guide finishes. Later launches apply those steps at once. In both cases it then
 * restores the tabs and registers app-status, network and EventBus listeners, which onDestroy
 * removes. Login, returning to the foreground and reconnecting all end in requestAppStart, a
 * rate-limited server call whose result fills ChatHolder, update info, user messages and the
 * YouTube key. Hymn links are finished later by the PlaybackState event, once the audio data holds
 * both the album and the track.
 */
package org.ElvaNor.CAGLite.app

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import cn.callarel.nightmodel.NightModelManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.TimeUtils
import app.view2.ToastUtils
import com.blankj.utilcode.util.Utils
import com.facebook.FacebookSdk
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.lapism.searchview.VoiceRecognizeFragment
import app.player.remote.MusicPlayerRemote
import com.service.playback.ExoPlayer
import kotlinx.android.synthetic.main.activity_main.*
import org.ElvaNor.CAGLite.BuildConfig
import org.ElvaNor.CAGLite.R
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.api.model.AppStartModel
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.UserMessage
import org.ElvaNor.arch.api.util.requestNoResult
import org.ElvaNor.arch.base.FullScreenFragment
import app.tips.TipsPreferences
import app.rating.dialog.ScoreState
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import app.view2.hide
import app.view2.isShow
import app.view2.show
import com.bumptech.glide.Glide
import app.common.BuildFlags
import app.common.DeviceIdUtil
import app.common.FontHelper
import org.ElvaNor.arch.util.GAEventSendUtil
import app.common.LocaleUtil
import org.ElvaNor.arch.util.decrypt
import app.view.util.floatDpToPx
import org.ElvaNor.arch.util.encrypt
import app.common.UiUtils.getLocalizedString
import org.ElvaNor.arch.util.getScreenWidthDp
import app.view.util.isNightMode
import org.ElvaNor.arch.util.isNotificationChannelEnabled
import org.ElvaNor.arch.util.isNotificationEnabled
import org.ElvaNor.arch.util.isPhone
import app.common.UiUtils.isPlayServicesAvailable
import org.ElvaNor.arch.util.requestPermissionsIfNeeded
import org.ElvaNor.arch.util.restart
import org.ElvaNor.arch.util.rsaEncrypt
import app.common.UiUtils.sc_more_night_mode_ext
import app.view.util.setupTheme
import app.common.UiUtils.subscribeFcmTopics
import app.common.UiUtils.syncFcmToken
import app.common.UiUtils.translate
import org.ElvaNor.audio.AudioBaseFragment
import org.ElvaNor.audio.AudioBaseMainActivity
import org.ElvaNor.audio.AudioDetailActivity
import org.ElvaNor.audio.AudioFragment
import org.ElvaNor.audio.AudioPlayerActivity
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.DownloadManager.TaskManager
import app.storage.BackgroundRestriction
import org.ElvaNor.audio.config.AudioDataConfig
import app.data.track.holder.PlaybackState
import org.ElvaNor.base.BaseJumpFragment
import org.ElvaNor.book.BookCaseFragment
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.HtmlArticleActivity
import org.ElvaNor.book.fragment.BookmarkFragment
import org.ElvaNor.book.fragment.NoteFragment
import org.ElvaNor.book.lucene.BookIndexService
import org.ElvaNor.book.model.ReadPosition
import org.ElvaNor.book.util.BookDownloadManager
import org.ElvaNor.book.util.requestSyncBook
import org.ElvaNor.book.util.uploadBookIfOnline
import org.ElvaNor.home.HomeFragment
import org.ElvaNor.more.MoreHelper
import org.ElvaNor.more.PrivacyConfig
import org.ElvaNor.more.UserMessageActivity
import org.ElvaNor.more.UserMsgDetailActivity
import app.data.dao.UserSession
import org.ElvaNor.more.db.DataUsageRepository
import org.ElvaNor.more.db.UserMessageRepository
import app.user.misc.Empty
import org.ElvaNor.more.fcm.sendFcmStatistics
import org.ElvaNor.more.livechat.ChatActivity
import org.ElvaNor.more.livechat.ChatService
import org.ElvaNor.more.livechat.ChatClickHome
import org.ElvaNor.more.livechat.ChatImageLoader
import app.fcm.settings.FcmSettings
import org.ElvaNor.more.user.UserHelper
import org.ElvaNor.video.BaseVideoPlayerActivity
import org.ElvaNor.video.ListVideoPlayerActivity
import org.ElvaNor.video.RecommendVideoPlayerActivity
import org.ElvaNor.video.SingleVideoPlayerActivity
import org.ElvaNor.video.VideoFragment
import org.ElvaNor.video.player.VideoPlayerState
import org.ElvaNor.video.youtubeApi.YoutubeKeyHelper
import org.lorsavan.livechat.ChatBean
import org.lorsavan.livechat.ChatModel
import app.chat.model.ChatHolder
import org.lorsavan.livechat.PlatformBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.theme.registry.ThemeAware
import app.fragment.*
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * MainActivity：只负责“壳层编排/导航/上下文入口”。
 */
@ThemeAware
class MainActivity : AudioBaseMainActivity(), Utils.OnAppStatusChangedListener,
    NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Assigned in onCreate just before the first handleLaunchIntent call; handleLaunchIntent still
     * checks isInitialized before it uses this field.
     */
    private lateinit var moreHelper: MoreHelper
    /**
     * Set when the first-launch guide finishes; while it is true, ChatModelObserver never shows
     * the chat popup in this session.
     */
    var guideShown = false
    /**
     * True for 2000 ms after the first back press on a main tab; a second press inside that window
     * exits.
     */
    private var backPressedOnce = false
    /**
     * Time of the last app-start response with status 1. The value 0 means the next request is not
     * throttled, because the difference to the current time exceeds any interval.
     */
    private var lastAppStartMillis = 0L
    /**
     * hymnPending, hymnId and albumName carry a "hymnAll" link until onMessageEvent(PlaybackState)
     * can resolve both the album and the track; hymnPending is cleared only when both are found.
     */
    private var hymnPending = false
    private var hymnId: String? = null
    private var albumName: String? = null

    /**
     * Minimum gap between app-start requests: 6 * 3600 * 1000 = 21,600,000 ms (six hours) in
     * release builds and 15,000 ms otherwise; both values fit in an Int.
     */
    private val appStartIntervalMs: Int = if (BuildFlags.isRelease) {
        6 * 3600 * 1000
    } else {
        15000
    }

    override fun getLayoutResId(): Int = R.layout.activity_main

    /**
     * Built lazily on first use in onCreate. It holds the tab fragments in the order Home,
     * BookCase, Audio, Video, and getFragment(0) in handleLaunchIntent relies on that order.
     */
    val fragmentSwitcher by lazy { FragmentSwitcher(this) }

    private lateinit var leftDrawer: NestedScrollView

    override fun initViews() {
        // Passes null as the completion callback; onUserAllowSync makes the same call with a
        // callback that requests a book sync.
        uploadBookIfOnline(null)
    }

    override fun initData() {
        // The observer is bound to this activity's lifecycle. Every ChatModel that requestAppStart
        // posts to ChatHolder passes through it.
        ChatHolder.chatModel.observe(this, ChatModelObserver(TipsPreferences()))
    }

    /**
     * Back presses are handled in a fixed order. An open drawer is closed first. Otherwise a
     * second press inside the 2000 ms window exits. Otherwise an overlay fragment is popped
     * normally. Only on a main tab does the first press arm the exit.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            if (backPressedOnce) {
                // On exit, the music service's ExoPlayer and Wi-Fi lock are released after
                // finish(); if no service is bound, both releases are skipped.
                finish()
                MusicPlayerRemote.musicService?.apply {
                    (player as ExoPlayer).release()
                    wifiLock.release()
                }
                return
            }

            // The listed fragment types sit over the tabs in android.R.id.content. AudioFragment
            // is excluded because it is itself a tab. handleLaunchIntent checks the same list.
            val current = supportFragmentManager.findFragmentById(android.R.id.content)
            if ((current is AudioBaseFragment && current !is AudioFragment)
                || current is VoiceRecognizeFragment
                || current is BookmarkFragment
                || current is NoteFragment
                || current is BaseJumpFragment
                || current is FullScreenFragment) {
                super.onBackPressed()
                return
            }

            backPressedOnce = true
            ToastUtils.showShort(R.string.press_back_once_to_quit)
            // Handler() with no looper binds to the main thread here; resetting the flag after
            // 2000 ms closes the double-press window.
            Handler().postDelayed({ backPressedOnce = false }, 2000)
        }
    }

    override fun onResume() {
        // The stored night-mode choice is applied before super.onResume, so the theme, day/night
        // delegate and system bars match it each time the activity returns.
        if (isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }

        setupTheme()
        delegate.applyDayNight()
        applySystemBarStyle()

        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On the first launch the splash guide is shown, the bars are hidden, the drawer is locked
        // and the window goes full screen, and the startup work waits for guideFinishListener.
        // Later launches do that work immediately and may ask for a rating.
        val isFirstLaunch = TipsPreferences().firstLaunch
        val guideView = findViewById<ViewStub>(R.id.guide_view)
        if (isFirstLaunch) {
            val splashTipsView = guideView.inflate() as SplashTipsView
            // When the guide ends, this listener undoes the first-launch UI and then runs the
            // startup work. The initUserSession call here is also what clears firstLaunch.
            splashTipsView.guideFinishListener = {
                guideShown = true
                splashTipsView.hide()
                findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                findViewById<BottomNavigationView>(R.id.bottomBar).show()
                app_bar.show()

                // exit full screen
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

                applyPrivacyConfig()

                requestPermissionsIfNeeded()

                if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Without storage permission, the session is not started here;
                    // ActivityRefreshCallback receives the result of the request.
                    PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(ActivityRefreshCallback(this@MainActivity))
                        .request()
                } else {
                    // The device id is ensured before initUserSession, which needs its sequence
                    // for anonymous registration.
                    DeviceIdUtil.getInstance().ensure()
                    initUserSession()
                }

                val bundle = Bundle()
                FirebaseAnalytics.getInstance(Utils.getApp()).logEvent("首次启动" + LocaleUtil.getLanguage(), bundle)
            }
            findViewById<BottomNavigationView>(R.id.bottomBar).hide(false)
            app_bar.hide(false)
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

            // enter fullscreen
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            applyPrivacyConfig()

            initUserSession()
            ScoreState().askToRate(this)

            GAEventSendUtil.logAppStart()
        }

        supportFragmentManager.addOnBackStackChangedListener(BackStackListener(this))

        leftDrawer = findViewById(R.id.left_drawer)

        // A fresh start creates new tab fragments. After recreation, the fragment manager still
        // holds the old ones, so they are looked up by class simple name instead of being added
        // again.
        if (savedInstanceState == null) {
            fragmentSwitcher.addFragment(HomeFragment())
            fragmentSwitcher.addFragment(BookCaseFragment())
            fragmentSwitcher.addFragment(AudioFragment())
            fragmentSwitcher.addFragment(VideoFragment())
        } else {
            fragmentSwitcher.addFragment(getOrCreateFragment(HomeFragment::class.java))
            fragmentSwitcher.addFragment(getOrCreateFragment(BookCaseFragment::class.java))
            fragmentSwitcher.addFragment(getOrCreateFragment(AudioFragment::class.java))
            fragmentSwitcher.addFragment(getOrCreateFragment(VideoFragment::class.java))
        }

        // The toggle links the toolbar's navigation icon to drawer_layout; syncState makes the
        // icon match whether the drawer is currently open.
        val toggle = ActionBarDrawerToggle(this, drawer_layout, toolbar, 2131820981, 2131820980)
        drawer_layout.setDrawerListener(toggle)
        toggle.syncState()

        // On screens 600 dp wide or more, the drawer width is fixed at 320 dp converted to pixels.
        if (getScreenWidthDp() >= 600) {
            leftDrawer.layoutParams.width = floatDpToPx(320f)
        }

        toolbar.setNavigationOnClickListener(DrawerToggleListener(this))

        // The view model is seeded with the current mode before it is observed, so the switch and
        // the LiveData start out equal; NightModeObserver handles later changes.
        getMainViewModel().nightMode.value = isNightMode()
        sc_more_night_mode_ext.isChecked = isNightMode()
        getMainViewModel().nightMode.observe(this, NightModeObserver(this))

        sc_more_night_mode_ext.setOnCheckedChangeListener(NightModeSwitchListener)

        // In RTL locales every BottomNavigationItemView gets the app typeface on both labels and a
        // localized title set by reflection. Titles are matched by child position, so the menu
        // order must follow tabTitles.
        if (LocaleUtil.isRtl()) {
            val tabTitles = listOf(getLocalizedString(2131820589)
                    , getLocalizedString(2131820588)
                    , getLocalizedString(2131820590)
                    , getLocalizedString(2131820591))

            for (i in 0 until findViewById<BottomNavigationView>(R.id.bottomBar).childCount) {
                val bottomView: View = findViewById<BottomNavigationView>(R.id.bottomBar).getChildAt(i)
                if (bottomView is BottomNavigationMenuView) {
                    for (index in 0 until bottomView.childCount) {
                        val item = bottomView.getChildAt(index)
                        if (item is BottomNavigationItemView) {
                            val title = item.findViewById<TextView>(R.id.smallLabel)
                            title?.typeface = FontHelper.loadTypeface()

                            val largeLabel = item.findViewById<TextView>(R.id.largeLabel)
                            largeLabel?.typeface = FontHelper.loadTypeface()

                            ReflectUtils.reflect(item).method("setTitle", tabTitles[index])
                        }
                    }
                }
            }
        }
        findViewById<BottomNavigationView>(R.id.bottomBar).setOnNavigationItemSelectedListener(BottomNavListener(this))

        // The saved position maps back to an item id through the same four-entry list that
        // onSaveInstanceState uses. A missing key reads as 0, which selects home. A saved -1 falls
        // outside 0..3 and leaves the bar's default selection.
        if (savedInstanceState == null) {
            findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.tab_home
        } else {
            val lastSelectedPosition = savedInstanceState.getInt("lastSelectedPosition")
            if (lastSelectedPosition in 0..3) {
                val tabIds = listOf(
                        R.id.tab_home,
                        2131297168,
                        R.id.tab_music,
                        R.id.tab_video
                )
                findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = tabIds[lastSelectedPosition]
            }
        }

        // MoreHelper receives onUserAllowSync as a function reference to call later.
        moreHelper = MoreHelper(drawer_layout, ::onUserAllowSync)

        // Handles the intent that started the activity; intents sent to a running instance arrive
        // through onNewIntent.
        handleLaunchIntent(intent)

        // Both registrations are undone in onDestroy.
        AppUtils.registerAppStatusChangedListener(this)
        NetworkUtils.registerNetworkStatusChangedListener(this)

        val tvServer = findViewById<TextView>(R.id.tv_server)
        val tvLog = findViewById<TextView>(R.id.tv_log)
        // Non-release builds show a switch between the server types "kr" and "cn", with "kr" as
        // the default. The choice is written to default shared preferences and takes effect
        // through restart(). Release builds remove both debug views from their parents.
        if (BuildConfig.BUILD_TYPE != "release") {
            val serverType = PreferenceManager.getDefaultSharedPreferences(this).getString("serverType", "kr")
            val newServerType = if (serverType == "kr") {
                "cn"
            } else {
                "kr"
            }

            tvServer.show()
            tvServer.text = "切换后台（当前为$serverType）"
            tvServer.setOnClickListener {
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putString("serverType", newServerType)
                        .apply()

                restart()
            }

            tvLog.text = "打开日志"
            tvLog.setOnClickListener(LogOpenClickListener)

        } else {
            val parent = tvServer.parent as ViewGroup
            parent.removeView(tvServer)

            val logParent = tvLog.parent as ViewGroup
            logParent.removeView(tvLog)
        }

        val scNight = findViewById<SwitchCompat>(2131297076)
        // Each night-mode change re-tints scNight's first compound drawable with black_de. On API
        // 17 and later that is the start drawable; on older versions it is the left one.
        NightModelManager.observe(this) { _: Boolean ->
            val drawables = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                scNight.compoundDrawablesRelative
            } else {
                scNight.compoundDrawables
            }
            drawables[0].setColorFilter(ContextCompat.getColor(this, R.color.black_de), PorterDuff.Mode.SRC_IN)
        }

        // The flag is only turned on here, never off.
        if (BackgroundRestriction.instance.isBackgroundRestricted()) {
            BackgroundRestriction.instance.enable = true
        }

        // Registering delivers any sticky Empty event at once, which runs onUserAllowSync.
        EventBus.getDefault().register(this)

        lifecycle.addObserver(BookDownloadManager)

        // Each key in the "BookIndexing" preferences is passed to BookIndexService to restart
        // indexing; the stored values are ignored.
        val all = SPUtils.getInstance("BookIndexing").all
        all.forEach { (key, _) ->
            BookIndexService.startReplaceIndex(Utils.getApp(), key, null)
        }

    }

    override fun onDestroy() {
        AppUtils.unregisterAppStatusChangedListener(this)
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        EventBus.getDefault().unregister(this)

        // The FCM token is synced on both pause and destroy.
        syncFcmToken()

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        syncFcmToken()
    }

    /**
     * Reapplies the locale from LocaleUtil to the JVM default and to this activity's resources,
     * using setLocale on API 17 and later and the locale field before. It then syncs the FCM token
     * when connected and calls the throttled requestAppStart.
     */
    override fun onForeground(activity: Activity?) {
        val locale = LocaleUtil.get()
        Locale.setDefault(locale)
        val res = resources
        val configuration = Configuration(res.configuration)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale)
            res.updateConfiguration(configuration, res.displayMetrics)
        } else {
            configuration.locale = locale
            res.updateConfiguration(configuration, res.displayMetrics)
        }
        if (NetworkUtils.isConnected()) {
            syncFcmToken()
        }
        requestAppStart()
        GAEventSendUtil.logAppStart()
    }

    override fun onBackground(activity: Activity?) = Unit

    override fun onDisconnected() = Unit

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        // Reconnecting clears the throttle, so this requestAppStart always reaches the server.
        lastAppStartMillis = 0L
        requestAppStart()

        // On a non-Wi-Fi connection, when mobile data use is off, prompting is on and the app is
        // in the foreground, all downloads are paused and a dialog is shown on the top activity.
        // Its negative button enables data use, its neutral button stops future prompts, and its
        // positive button has no listener.
        if (networkType != NetworkUtils.NetworkType.NETWORK_WIFI
            && !DataUsageRepository.getEnabled()
            && DataUsageRepository.prefs.isPrompt
            && AppUtils.isAppForeground()) {
            TaskManager.instance.pauseAll()
            val dialog = AlertDialogBuilder(ActivityUtils.getTopActivity())
            dialog.setTitleId(R.string.traffic_saving)
            dialog.setNegativeButtonId(2131820596, DataUsageClickListener.ALLOW)
            dialog.setPositiveButtonId(2131820592, null)
            dialog.setNeutralButtonId(R.string.deny, DataUsageClickListener.DENY)
            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results are forwarded to moreHelper's updater after the default handling.
        moreHelper.appUpdater.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNavigate() {
        super.onNavigate()
        // When the player has no current track (empty rowId), the saved shuffle and repeat modes
        // (default 0) are pushed into the music service and both change notices are sent. Handler
        // message 9 is removed and re-sent, so only one copy is queued.
        if (MusicPlayerRemote.getCurrentTrack().rowId.isEmpty()) {
            // 判断播放音频实例中没数据并且存在此实例时，才加载广播
            MusicPlayerRemote.musicService?.apply {
                shuffleMode = AudioDataConfig.instance.spUtils.getInt("SHUFFLE_MODE", 0)
                repeatMode = AudioDataConfig.instance.spUtils.getInt("REPEAT_MODE", 0)
                notifyChange("org.ElvaNor.CAGLite.shufflemodechanged")
                sendChangeInternal("org.ElvaNor.CAGLite.shufflemodechanged")
                notifyChange("org.ElvaNor.CAGLite.repeatmodechanged")
                sendChangeInternal("org.ElvaNor.CAGLite.repeatmodechanged")
                handler.removeMessages(9)
                handler.sendEmptyMessage(9)
            }
        }
    }

    /**
     * Crash collection follows the privacy choice in every non-debug build. Facebook auto-logging,
     * Firebase init, messaging auto-init and analytics collection are set only in release builds.
     */
    private fun applyPrivacyConfig() {
        val config = PrivacyConfig()

        if (BuildConfig.BUILD_TYPE != "debug") {
            FirebaseCrashlytics.getInstance().apply {
                setCrashlyticsCollectionEnabled(config.allowCollectCrash)
            }
        }

        if (BuildConfig.BUILD_TYPE == "release") {
            FacebookSdk.setAutoLogAppEventsEnabled(config.allowCollectAnalytics)

            FirebaseApp.initializeApp(applicationContext)

            FirebaseMessaging.getInstance().isAutoInitEnabled = true

            FirebaseAnalytics.getInstance(this).apply {
                setAnalyticsCollectionEnabled(config.allowCollectAnalytics)
            }
        }
    }

    /**
     * Clears firstLaunch on the first call, syncs the FCM token, and subscribes to topics once if
     * Play Services are available. While online it logs in according to account state; the
     * branches are checked in order and the first match wins. With no userId it registers
     * anonymously, but only if a device sequence exists. accountType -1, or an inactive status
     * that is not -1, logs in anonymously. Guest accounts log in by email with the decrypted
     * stored password, third-party accounts through Facebook, and accountType 2 through Google.
     * requestAppStart runs whether or not a login started.
     */
    fun initUserSession() {
        val tips = TipsPreferences()
        if (tips.firstLaunch) {
            tips.firstLaunch = false
            if (isNotificationEnabled(this) && isNotificationChannelEnabled(this, null, false)) {
                requestPermissionsIfNeeded()
            }
        }
        syncFcmToken()
        if (!FcmSettings.topicSubscribed && isPlayServicesAvailable()) {
            subscribeFcmTopics()
        }

        val helper = UserHelper()
        helper.autoLogin = true
        if (NetworkUtils.isConnected()) {
            if (UserSession.userId.isEmpty()) {
                if (!DeviceIdUtil.getInstance().sequence.isNullOrEmpty()) {
                    helper.dataSource.anonymousRegister()
                }
            } else if (UserSession.currentUser.accountType == -1) {
                helper.dataSource.anonymousLogin()
            } else if (!UserSession.isStatusActive && UserSession.currentUser.status != -1) {
                helper.dataSource.anonymousLogin()
            } else if (UserSession.isGuestAccount) {
                helper.dataSource.emailLogin(UserSession.userId, decrypt(UserSession.currentUser.pwd))
            } else if (UserSession.isThirdPartyAccount) {
                helper.dataSource.fbLogin(UserSession.userId, UserSession.currentUser.userSignature ?: "")
            } else if (UserSession.currentUser.accountType == 2) {
                helper.dataSource.googleLogin(UserSession.userId, UserSession.currentUser.userSignature ?: "")
            }
        }
        requestAppStart()
    }

    /**
     * Returns the fragment already tagged with the class's simple name, or else a new instance
     * made with the no-argument constructor; if instantiation throws, the result is null.
     */
    private fun getOrCreateFragment(fragmentClass: Class<*>): Fragment? {
        var fragment = supportFragmentManager.findFragmentByTag(fragmentClass.simpleName)
        if (fragment == null) {
            fragment = try {
                fragmentClass.newInstance() as Fragment
            } catch (e: Exception) {
                null
            }
        }
        return fragment
    }

    /**
     * Runs only while the home or bookcase tab is current. The upload goes first, and
     * requestSyncBook(true) runs in its callback.
     */
    private fun onUserAllowSync() {
        if (fragmentSwitcher.currentFragment is BookCaseFragment
                || fragmentSwitcher.currentFragment is HomeFragment) {
            uploadBookIfOnline {
                requestSyncBook(true)
            }
        }
    }

    private fun requestAppStart() {
        // Rate limit: skip while the last successful request is recent.
        if (System.currentTimeMillis() - this@MainActivity.lastAppStartMillis < appStartIntervalMs) {
            return
        }

        requestNoResult<BaseModel<AppStartModel>, BaseModel<AppStartModel>> {
            setLifecycleOwner { this@MainActivity }
            setLoader {
                AppClient.api.getAppStart(
                    encrypt(UserSession.clientId),
                    encrypt(DeviceIdUtil.getInstance().sequence),
                    "android")
            }
            onSuccess = { baseModel ->
                if (baseModel.status == 1) {
                    val appStartModel = baseModel.result
                    // Only status 1 updates the timestamp, so failed requests and other statuses
                    // are retried on the next trigger.
                    this@MainActivity.lastAppStartMillis = System.currentTimeMillis()//重置时间戳

                    moreHelper.bindRecommendApp(appStartModel.recommendApp)
                    moreHelper.appUpdater.handleUpdateInfo(appStartModel.updateInfo)

                    // 更新用户消息
                    UserMessageRepository.saveMessages(appStartModel.userMessage)

                    // A server chat model replaces the held one. Without one, an empty placeholder
                    // whose home bean is "chat" is set only if ChatHolder had no value. Platforms
                    // fall back to one default entry only when both the server list and the held
                    // list are empty.
                    val model: ChatModel? = appStartModel.online
                    val platforms = appStartModel.platform
                    if (model != null) {
                        ChatHolder.chatModel.value = model
                    } else if (ChatHolder.chatModel.value == null) {
                        ChatHolder.chatModel.value = ChatModel("", ArrayList(), ChatBean(null, null, null, null, "chat", null))
                    }

                    if (!platforms.isNullOrEmpty()) {
                        ChatHolder.platforms.value = platforms
                    } else {
                        val value: Collection<PlatformBean>? = ChatHolder.platforms.value
                        if (value.isNullOrEmpty()) {
                            ChatHolder.platforms.value = listOf(PlatformBean("tawk.to", "chat"))
                        }
                    }

                    // A non-empty key is stored RSA-encrypted under "youTubeKey" and also kept in
                    // plain form in YoutubeKeyHelper.apiKey for the running process.
                    val youtubeKey = appStartModel.YoutubeDataKey
                    if (youtubeKey.isNotEmpty()) {
                        YoutubeKeyHelper.sPUtils.put("youTubeKey", rsaEncrypt(youtubeKey,
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPBgJVFl2nPLEckYpFb5VkOWgcBMOFC7jBeJR6QieSrKZlnf656/YTlQcRsgF3/XoVNca4uOxz3Vbqz3lAYPm4KwOR6zgHjvi8SxwDsvyjKwJwe9WZNwaLd9RmHejx1Rx3Ap9Y6gjNjGS5ubVjtb4JUr7bW/mvNZufDK6LhA2whQIDAQAB"))
                        YoutubeKeyHelper.apiKey = youtubeKey
                    }

                    // 如果现在处于主页，则显示直播悬浮窗
                    if (bottomBar.selectedItemId == R.id.tab_home) {
                        if (home_chat_container == null || !home_chat_container.isShow()) {
                            home_chat_container?.show()
                            findViewById<View>(2131296882)?.show()
                        }
                    }
                } else {
                    // For any status other than 1, the chat entry points are hidden if the held
                    // home bean has no platform.
                    applyChatHomeVisibility()
                }

                ChatService.toggleService(ChatHolder.isChatHome)
            }
            // On error the timestamp is left unchanged, so the next trigger retries. The chat
            // entries are hidden if no platform is known, and the updater receives null update
            // info.
            onError = { _, _ ->
                // 出错,保持页面UI初始化
                applyChatHomeVisibility()
                moreHelper.appUpdater.handleUpdateInfo(null)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Running instances receive later push and deep-link intents here and route them the same
        // way as the launch intent.
        handleLaunchIntent(intent)
    }

    /**
     * ChatBean.platform 为空时，隐藏直播气泡和悬浮入口。
     */
    private fun applyChatHomeVisibility() {
        if (ChatHolder.chatModel.value?.home?.platform.isNullOrEmpty()) {
            home_chat_container?.hide()
            findViewById<View>(2131296882)?.hide()
        }
    }

    /**
     * Sticky, so an Empty event posted before this activity registered is still delivered on
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: Empty) {
        // Delivered on the main thread; it runs the same tab-gated sync that MoreHelper is given
        // as a callback.
        onUserAllowSync()
    }

    inner class ChatModelObserver(val tips: TipsPreferences) : Observer<ChatModel?> {
        val activity: MainActivity get() = this@MainActivity

        /**
         * Binds each model to the home chat container. After the first launch, the popup image is
         * loaded only when it has been shown fewer than SHOW_CHAT_POPUP_MAX times and the guide
         * did not run in this session. Phones load popup_img and other devices load popup_pad_img;
         * the drawable goes to ChatPopupTarget.
         */
        override fun onChanged(model: ChatModel?) {
            home_chat_container.bind(model!!, ChatClickHome, ChatImageLoader)
            if (tips.firstLaunch) {
                return
            }
            val showChatPopupCount = tips.showChatPopup
            // With SHOW_CHAT_POPUP_MAX = 1, only a stored count of 0 lets the popup load; this
            // method reads the count but does not change it.
            if (showChatPopupCount < SHOW_CHAT_POPUP_MAX && !guideShown) {
                val popupImg = model.popup_img
                if (!popupImg.isNullOrBlank() && NetworkUtils.isConnected()) {
                    Glide.with(this@MainActivity)
                        .asDrawable()
                        .load(model.popup_img.takeIf { isPhone() } ?: model.popup_pad_img)
                        .into(ChatPopupTarget(this, model))
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlaybackState) {
        // Acts only for the "shxg" and "jlsg" albums while a hymn link is pending. Once both the
        // album and the track load, pending is cleared. If the track count for its row is above 0
        // (null counts as 0), the detail screen opens, and 1000 ms later the player opens.
        if (hymnPending && (albumName == "shxg" || albumName == "jlsg")) {
            val audioDataSource = AudioDataSource.instance
            val album = audioDataSource.getAlbum(albumName!!)
            val track = audioDataSource.getTrack(hymnId)
            if (album != null && track != null) {
                hymnPending = false
                if ((audioDataSource.getTrackCount(track.rowId) ?: 0) > 0) {
                    AudioDetailActivity.start(album)
                    ThreadUtils.runOnUiThreadDelayed(AlbumPlayRunnable(album, track), 1000)
                }
            }
        }
    }

    private fun handleLaunchIntent(intent: Intent) {
        // Intents without a "type" extra are ignored. For every typed intent, a non-empty
        // notificationId is reported, the MoreHelper dialog is closed, and an overlay fragment is
        // popped at once so the target tab shows. The type then picks the destination; unknown
        // types stop after these steps.
        val type = intent.getStringExtra("type")
        if(type.isNullOrEmpty()){
            return
        }

        // 既然从推送通知点进来说明已经收到推送
        val notificationId = intent.getStringExtra("notificationId")
        if (!notificationId.isNullOrEmpty()) {
            sendFcmStatistics(notificationId)
        }

        if (this::moreHelper.isInitialized) {
            moreHelper.dialog?.dismiss()
        }

        val current = supportFragmentManager.findFragmentById(android.R.id.content)
        if ((current is AudioBaseFragment && current !is AudioFragment)
            || current is VoiceRecognizeFragment
            || current is BookmarkFragment
            || current is NoteFragment
            || current is BaseJumpFragment
            || current is FullScreenFragment) {
            supportFragmentManager.popBackStackImmediate()
        }

        when (type) {
            "article" -> {
                // Selects the home tab and switches its mode, using an empty string if mode is
                // missing. With both bookId and pieceId, the article opens as part of a book;
                // otherwise it opens from the html extra, with id defaulting to -1.
                bottomBar.selectedItemId = R.id.tab_home
                val bookId = intent.getStringExtra("bookId")
                val pieceId = intent.getStringExtra("pieceId")
                
                (fragmentSwitcher.getFragment(0) as? HomeFragment)?.switchMode(intent.getStringExtra("mode") ?: "")

                if (!bookId.isNullOrEmpty() && !pieceId.isNullOrEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("bookId", bookId)
                    bundle.putString("pieceId", pieceId)
                    bundle.putBoolean("isBook", true)
                    ActivityUtils.startActivity(bundle, HtmlArticleActivity::class.java)
                } else {
                    HtmlArticleActivity.launch(
                        intent.getStringExtra("html") ?: "",
                        intent.getIntExtra("id", -1),
                        intent.getStringExtra("mode") ?: "",
                        "",
                        intent.getStringExtra("share")
                    )
                }

            }
            "book" -> {
                // Switches to the tab with that id and opens the reader at offset 0, but only when
                // both ids are non-blank.
                bottomBar.selectedItemId = 2131297168
                val bookId = intent.getStringExtra("bookId")
                val pieceId = intent.getStringExtra("pieceId")

                if (!bookId.isNullOrBlank() && !pieceId.isNullOrBlank()) {
                    BookReadActivity.start(ReadPosition(
                        bookId, pieceId, 0
                    ), true)
                }
            }
            "chat" -> {
                // Chat opens only when the session is not marked unavailable.
                if (!UserSession.isUnavailable) {
                    ActivityUtils.startActivity(ChatActivity::class.java)
                }
            }
            "hymnAll" -> {
                bottomBar.selectedItemId = R.id.tab_music
                hymnId = intent.getStringExtra("hymnId")
                albumName = intent.getStringExtra("album")
                val dataSource = AudioDataSource.instance
                val hymn = dataSource.getTrack(hymnId)
                // Pending is set before anything else, so the PlaybackState handler can finish the
                // jump. A known track triggers the handler at once. Online with an unknown track,
                // server data is refreshed first. Offline with an unknown track, the request
                // simply stays pending.
                hymnPending = true
                if (NetworkUtils.isConnected()) {
                    if (hymn != null) {
                        onMessageEvent(PlaybackState())
                    } else {
                        dataSource.refreshServerData()
                    }
                } else if (hymn != null) {
                    onMessageEvent(PlaybackState())
                }
            }
            "video" -> {
                bottomBar.selectedItemId = R.id.tab_video
                val videoId = intent.getStringExtra("videoId") ?: ""
                val playlistId = intent.getStringExtra("playlistId")
                // With a playlist id, the list player opens; if a video player is already active
                // or on top, the whole method returns, and without a network connection only a
                // toast is shown.
                if (!playlistId.isNullOrEmpty()) {
                    if (VideoPlayerState.isActive() || ActivityUtils.getTopActivity() is BaseVideoPlayerActivity) {
                        return
                    }

                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showShort(R.string.app_no_internet)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("videoId", videoId)
                        bundle.putString("playlistId", playlistId)
                        ActivityUtils.startActivity(bundle, ListVideoPlayerActivity::class.java)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // 启动目标Activity的时候，自定义过渡动画
                            ActivityUtils.getTopActivity()?.overridePendingTransition(R.anim.anim_slide_in_down, 0)
                        }
                    }
                } else {
                    // Without a playlist, id plus mode open the recommended player. Otherwise a
                    // single video plays by videoId, unless a player is already active or the
                    // device is offline. The slide-up transition at the end applies only to the
                    // recommended case.
                    val id = intent.getStringExtra("id")
                    val mode = intent.getStringExtra("mode")
                    if (!id.isNullOrEmpty() && !mode.isNullOrEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("id", id)
                        bundle.putString("mode", mode)
                        ActivityUtils.startActivity(bundle, RecommendVideoPlayerActivity::class.java)
                    } else {
                        // 播放视频
                        if (!VideoPlayerState.isActive() && ActivityUtils.getTopActivity() !is BaseVideoPlayerActivity) {
                            if (!NetworkUtils.isConnected()) {
                                ToastUtils.showShort(R.string.app_no_internet)
                            } else {
                                val bundle = Bundle()
                                bundle.putString("videoId", videoId)
                                ActivityUtils.startActivity(bundle, SingleVideoPlayerActivity::class.java)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    // 启动目标Activity的时候，自定义过渡动画
                                    ActivityUtils.getTopActivity()?.overridePendingTransition(R.anim.anim_slide_in_down, 0)
                                }
                            }
                        }
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !id.isNullOrEmpty() && !mode.isNullOrEmpty()) {
                        // 启动目标Activity的时候，自定义过渡动画
                        ActivityUtils.getTopActivity()?.overridePendingTransition(R.anim.anim_slide_in_up, 0)
                    }
                }
            }
            "notification" -> {
                // Builds a UserMessage with status 1 and the current local time. If messageId is
                // not an integer, the return inside apply leaves handleLaunchIntent entirely, so
                // nothing is stored or opened. The language falls back to the app language, the
                // user id falls back to the device sequence when no user is logged in, and the
                // type is set only if messageType parses.
                val messageId = intent.getStringExtra("messageId")?:""
                val messageType = intent.getStringExtra("messageType")?:""
                val title = intent.getStringExtra("title")
                val message = intent.getStringExtra("message")
                val lang = intent.getStringExtra("lang")

                val userMessage = UserMessage().apply {
                    status = 1
                    time = TimeUtils.millis2String(System.currentTimeMillis(), SimpleDateFormat("yyyy-MM-dd HH:mm:ss", LocaleUtil.get()))
                    id = messageId.toIntOrNull() ?: return
                    setLan(if (lang.isNullOrEmpty()) LocaleUtil.getLanguage() else lang)
                    setTitle(title)
                    setMessage(message)
                    userId = UserSession.userId
                        .let {
                            if (TextUtils.isEmpty(it)) {
                                DeviceIdUtil.getInstance().sequence
                            } else {
                                it
                            }
                        }
                    messageType.toIntOrNull()?.let { setType(it) }
                }
                // The message is stored before translation, so the database keeps the original
                // text while the detail screen gets the translated title and message.
                UserMessageRepository.userMessageDao.insertOrReplace(userMessage)

                // startActivities builds a back stack with the detail screen on top of the message
                // list, so going back from the detail lands on the list.
                val intents = arrayOf(
                    Intent(this, UserMessageActivity::class.java),
                    Intent(this, UserMsgDetailActivity::class.java)
                )

                userMessage.title = translate(userMessage.title)
                userMessage.message = translate(userMessage.message)

                intents[1].putExtra("message", userMessage)

                startActivities(intents)
            }
        }
    }


    /**
     * Saves the selected tab as its index in the same four-entry list that onCreate reads; indexOf
     * gives -1 for an unlisted id, which onCreate then ignores.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val tabIds = listOf(
                R.id.tab_home,
                2131297168,
                R.id.tab_music,
                R.id.tab_video
        )
        val selectedPosition = tabIds.indexOf(bottomBar.selectedItemId)
        outState.putInt("lastSelectedPosition", selectedPosition)

        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val zeroIndex = 0
        private const val SHOW_CHAT_POPUP_MAX = 1 // 最大显示次数
    }

    /**
     * Opens the audio player with the album and track as parcelables; the hymn handler posts it
     * 1000 ms after starting the detail screen.
     */
    private class AlbumPlayRunnable(private val album: Album, private val track: Track) : Runnable {
        override fun run() {
            val bundle = Bundle()
            bundle.putParcelable("album", album)
            bundle.putParcelable("track", track)
            ActivityUtils.startActivity(bundle, AudioPlayerActivity::class.java)
        }
    }

    /**
     * A single shared instance, attached only in non-release builds.
     */
    private object LogOpenClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            ActivityUtils.startActivity(LogActivity::class.java)
        }
    }

    /**
     * There are two shared instances. The constructor argument, not the clicked button index (the
     * shadowed onClick parameter), picks the action: 0 (ALLOW) enables data use and 1 (DENY) turns
     * off future prompts.
     */
    private class DataUsageClickListener private constructor(private val i: Int) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, i: Int) {
            when (this.i) {
                0 -> DataUsageRepository.setEnabled(true)
                1 -> DataUsageRepository.prefs.isPrompt = false
            }
        }

        companion object {
            val ALLOW = DataUsageClickListener(0)
            val DENY = DataUsageClickListener(1)
        }
    }
}
