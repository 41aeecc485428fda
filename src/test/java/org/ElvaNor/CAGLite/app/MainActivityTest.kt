/*
 * Drives the app start under Robolectric. SplashActivity is launched with string extras, and the
 * looper is advanced past its delay. The intent the splash starts then builds MainActivity, whose
 * tabs, guide, drawer, back handling, deep links, start syncs, popup and dialogs the tests check.
 * Every screen built through splash or main is kept in screens and torn down after its test.
 * Before each test, the activities left open are finished and the harness providers and services
 * are started again. One server of the class's own is started before the first test and stopped
 * after the last.
 */
package org.ElvaNor.CAGLite.app

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.graphics.ColorUtils
import android.view.ViewStub
import android.widget.TextView
import app.chat.model.ChatHolder
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ZipUtils
import java.io.File
import org.ElvaNor.book.lucene.BookIndexService
import org.apache.lucene.index.DirectoryReader
import org.apache.lucene.index.Term
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.search.TermQuery
import org.apache.lucene.store.FSDirectory
import androidx.viewpager2.widget.ViewPager2
import androidx.drawerlayout.widget.DrawerLayout
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import app.data.dao.UserSession
import app.view.util.isNightMode
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.audio.AudioFragment
import org.ElvaNor.book.BookCaseFragment
import org.ElvaNor.book.BookReadActivity
import org.ElvaNor.book.HtmlArticleActivity
import org.ElvaNor.home.HomeFragment
import org.ElvaNor.more.UserMessageActivity
import org.ElvaNor.more.livechat.ChatActivity
import org.ElvaNor.video.RecommendVideoPlayerActivity
import org.ElvaNor.video.SingleVideoPlayerActivity
import org.ElvaNor.video.VideoFragment
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.facebook.FacebookActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import org.ElvaNor.arch.app.LanguageActivity
import org.ElvaNor.more.AboutAppActivity
import org.ElvaNor.more.AboutUsActivity
import org.ElvaNor.more.ContactUsActivity
import org.ElvaNor.more.DataUsageActivity
import org.ElvaNor.more.FeedbackActivity
import org.ElvaNor.more.SettingsActivity
import org.ElvaNor.more.db.DataUsageRepository
import org.ElvaNor.more.db.UserDb
import org.ElvaNor.more.user.EmailLoginActivity
import org.ElvaNor.more.user.MainLoginActivity
import org.robolectric.shadows.ShadowDialog
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** The start: splash, guide, tabs, drawer night mode and deep links by the extra `type`. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun harness() {
        // the screens earlier tests left open (Robolectric keeps them) are no longer the app's top activity
        com.blankj.utilcode.util.ActivityUtils.finishAllActivities()
        // Runs before every test, so each screen is built with the harness providers and bindable
        // services already in place.
        AppHarness.startProviders()
        AppHarness.bindableServices()
    }

    /** The screens this test opened: destroyed after it, so that no late answer lays out one in the next test. */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()

    /**
     * The isDestroyed check keeps a screen the app has already destroyed from being driven through
     * pause, stop and destroy a second time.
     */
    @After
    fun closeScreens() = screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    /**
     * Builds SplashActivity from a launcher intent with the given flags and string extras. It
     * records the controller for teardown and runs the screen to resumed and visible with setup().
     */
    private fun splash(flags: Int, vararg extras: Pair<String, String>): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(flags)
            .setClass(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(SplashActivity::class.java, intent).also { screens += it }.setup().get()
    }

    /**
     * Clears the earlier started intents so the splash's forward is the one found. It lets three
     * seconds pass, which covers the splash delay checked in
     * splashShowsTwoSecondsThenForwardsTheType. It then builds MainActivity from the exact intent
     * the splash started, so any extras arrive as forwarded.
     */
    private fun main(vararg extras: Pair<String, String>): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        val splash = splash(0, *extras)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(MainActivity::class.java, next).also { screens += it }.setup().get()
    }

    /** Swipes the guide to its last page as a finger does: drags its first page, once shown, one page width to the left. */
    private fun guideLastPage(main: MainActivity) {
        val pager = main.findViewById<ViewPager2>(R.id.guide_view_pager)
        // A ViewPager2's first child is its RecyclerView. Waiting until it holds a page means the
        // drag has a laid-out page and a width to move.
        assertTrue(waitFor(20) { (pager.getChildAt(0) as RecyclerView).childCount > 0 })
        pager.beginFakeDrag()
        // Dragging by minus the full pager width moves the content one page to the left.
        // endFakeDrag then settles on the page ahead.
        pager.fakeDragBy(-pager.width.toFloat())
        pager.endFakeDrag()
        // The start button being shown marks the last page as reached.
        assertTrue(waitFor(20) { main.findViewById<View>(R.id.fl_start)?.isShown == true })
    }

    @Test
    fun splashShowsTwoSecondsThenForwardsTheType() {
        // For a chat link, nothing is started after one second. After three seconds in all the
        // forward has come, carrying the type extra, and the splash is finishing.
        val splash = splash(0, "type" to "chat")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("chat", next.getStringExtra("type"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun broughtToFrontForwardsAndFinishesAtOnce() {
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT the splash forwards during setup itself, with no
        // looper time passed, and is already finishing.
        val splash = splash(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, "type" to "book")
        assertTrue(splash.isFinishing)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("book", next.getStringExtra("type"))
    }

    @Test
    fun eachTabShowsItsFragmentAndTitle() {
        val main = main()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomBar)
        // Each entry pairs a tab id with the fragment class it must show and the string resource
        // id of the toolbar title. Home comes last, after the other three tabs.
        listOf(
            Triple(R.id.tab_book, BookCaseFragment::class.java, 2131820588),
            Triple(R.id.tab_music, AudioFragment::class.java, 2131820590),
            Triple(R.id.tab_video, VideoFragment::class.java, 2131820591),
            Triple(R.id.tab_home, HomeFragment::class.java, 2131820589),
        ).forEach { (tab, fragment, title) ->
            bar.selectedItemId = tab
            // Idling runs the posted fragment switch and toolbar update before the checks.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(fragment, main.fragmentSwitcher.currentFragment!!.javaClass)
            assertTrue(main.fragmentSwitcher.currentFragment!!.isVisible)
            assertEquals(main.getString(title), main.findViewById<Toolbar>(R.id.toolbar).title.toString())
        }
    }

    @Test
    fun startButtonEndsTheGuide() {
        val main = main()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // While the guide is up, the start drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(android.view.Gravity.START))
        guideLastPage(main)
        // the prompt links both texts; the second link opens the privacy policy
        val terms = main.findViewById<TextView>(R.id.tv_terms)
        // getSpans gives no order guarantee, so the spans are sorted by their start offset. After
        // sorting, links[1] is the second link in the text.
        val links = (terms.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java).sortedBy { t.getSpanStart(it) } }
        assertEquals(2, links.size)
        // Cleared so the next started intent is the one fired by the link click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        links[1].onClick(terms)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString!!.contains("privacy-policy"))
        main.findViewById<View>(R.id.fl_start).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.guideShown)
        // Ending the guide unlocks the drawer and shows the bottom bar.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.bottomBar).visibility)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val main = main()
        // Back is pressed only once the drawer's recommendation list has items, that is, once the
        // start data has arrived.
        waitFor { main.findViewById<RecyclerView>(R.id.rv_more_recommend).adapter?.itemCount ?: 0 > 0 }
        main.onBackPressed()
        // Three seconds pass, more than the two-second window, so the next press counts as a first
        // press again. That press must not exit; only the press right after it does.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun drawerSwitchTurnsNightModeOn() {
        val main = main()
        // Pairs the drawer's background colour with the night-mode switch's text colour, read from
        // whichever screen is passed in.
        fun drawer(a: Activity) = (a.findViewById<View>(R.id.left_drawer).background as ColorDrawable).color to
            a.findViewById<SwitchCompat>(R.id.sc_more_night_mode).currentTextColor
        val (dayBackground, _) = drawer(main)
        main.findViewById<SwitchCompat>(R.id.sc_more_night_mode).isChecked = true
        assertTrue(isNightMode())
        // the app recreates the screen for the new mode (unbinding its service, which tells no disconnect on Android):
        // it comes back dark, its text readable on it
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false)
        shadowOf(Looper.getMainLooper()).idle()
        val (background, text) = drawer(screens.last().get())
        // After recreation, the background must be darker than by day. The switch text must reach
        // a contrast ratio of at least 4.5 against it.
        assertTrue(ColorUtils.calculateLuminance(background) < ColorUtils.calculateLuminance(dayBackground))
        assertTrue(ColorUtils.calculateContrast(text, background) >= 4.5)
    }

    @Test
    fun eachTypeStartsItsScreen() {
        // Each entry pairs the deep-link extras, type first, with the screen that type must start.
        // The type value is the failure message.
        listOf(
            arrayOf("type" to "article", "id" to "1") to HtmlArticleActivity::class.java,
            arrayOf("type" to "book", "bookId" to "en-book1", "pieceId" to "p01") to BookReadActivity::class.java,
            arrayOf("type" to "video", "videoId" to "stubVideo01") to SingleVideoPlayerActivity::class.java,
            arrayOf("type" to "video", "id" to "stubVideo01", "mode" to "recommend") to RecommendVideoPlayerActivity::class.java,
            arrayOf("type" to "chat") to ChatActivity::class.java,
            arrayOf("type" to "notification", "messageId" to "5", "messageType" to "1", "title" to "Hi", "message" to "Hello") to UserMessageActivity::class.java,
            // a push without a message type still opens the messages
            arrayOf("type" to "notification", "messageId" to "6", "title" to "Hi", "message" to "Hello") to UserMessageActivity::class.java,
        ).forEach { (extras, screen) ->
            val main = main(*extras)
            var found = false
            // Each poll drains every started intent, so found latches true. Without the latch, a
            // later poll over an emptied list would lose the match.
            waitFor { found = found || generateSequence { shadowOf(main).nextStartedActivity }.any { it.component?.className == screen.name }; found }
            assertTrue(extras[0].second, found)
            // Waits for UserSession to become available again before the next entry starts the app
            // once more.
            waitFor { !UserSession.isUnavailable }
        }
    }

    /** Each drawer entry starts its screen; the login screen opens and its e-mail buttons lead on. */
    @Test
    fun drawerEntriesOpenTheirScreens() {
        val main = main()
        listOf(
            R.id.tv_more_chat to ChatActivity::class.java,
            R.id.tv_more_message to UserMessageActivity::class.java,
            R.id.tv_more_contact_us to ContactUsActivity::class.java,
            R.id.tv_more_about_us to AboutUsActivity::class.java,
            R.id.tv_more_about_app to AboutAppActivity::class.java,
            R.id.tv_more_data_usage to DataUsageActivity::class.java,
            R.id.tv_more_feedback to FeedbackActivity::class.java,
            R.id.tv_more_language to LanguageActivity::class.java,
            R.id.tv_more_settings to SettingsActivity::class.java,
            R.id.vs_login to MainLoginActivity::class.java,
        ).forEach { (id, screen) ->
            waitFor { !UserSession.isUnavailable }
            main.findViewById<View>(id).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The most recent start is taken as the screen the click opened.
            val started = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, started?.component?.className)
            // the login screen opens, and its e-mail login and create-account buttons lead on to the e-mail screen
            if (screen == MainLoginActivity::class.java) {
                // Builds the real login screen from the started intent, so that its own buttons
                // can be clicked.
                val login = Robolectric.buildActivity(MainLoginActivity::class.java, started).setup().get()
                assertFalse(login.isFinishing)
                listOf(R.id.ll_email_login, R.id.fl_create_account).forEach {
                    login.findViewById<View>(it).performClick()
                    // Each of the two buttons must start EmailLoginActivity. Reading the start
                    // also consumes it before the next click.
                    assertEquals(EmailLoginActivity::class.java.name, shadowOf(login).nextStartedActivity?.component?.className)
                }
                // Facebook: after the consent the SDK's screen opens, and backing out of it leaves the login screen up
                login.findViewById<View>(R.id.ll_fb_login).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                shadowOf(Looper.getMainLooper()).idle()
                // The SDK is started for a result, so it is read from the for-result starts rather
                // than from nextStartedActivity.
                val sdk = shadowOf(login).nextStartedActivityForResult
                assertEquals(FacebookActivity::class.java.name, sdk.intent.component?.className)
                Robolectric.buildActivity(FacebookActivity::class.java, sdk.intent).setup().get().onBackPressed()
                shadowOf(Looper.getMainLooper()).idle()
                // The cancel result is handed back to the login screen, as the SDK's screen
                // returns it on back.
                shadowOf(login).receiveResult(sdk.intent, Activity.RESULT_CANCELED, null)
                assertFalse(login.isFinishing)
            }
        }
        // Share app opens a dialog rather than a screen.
        main.findViewById<View>(R.id.tv_more_share_app).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /** After the guide the session starts and syncs the push token; start data is fetched at start, not again within the interval on foreground, and again on a reconnect. */
    @Test
    fun appStartSyncIsRateLimitedAndRepeatsOnReconnect() {
        val main = main()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        guideLastPage(main)
        main.findViewById<View>(R.id.fl_start).performClick()
        // A non-empty clientId marks that the session has started.
        waitFor { UserSession.clientId.isNotEmpty() }
        // the session's start syncs this device's push token
        val token = com.google.firebase.iid.FirebaseInstanceId.getInstance().token
        // Polls the server's stored push tokens until this device's token is among them. The
        // assert below fails if the wait ran out first.
        waitFor { server!!.pushTokens().any { it["token"] == token } }
        assertTrue(server!!.pushTokens().any { it["token"] == token })
        val db = UserDb.getDatabase(main).openHelper.readableDatabase
        // Counts the rows of user_message in the app's UserDb.
        fun messages() = db.query("SELECT COUNT(*) FROM user_message").use { it.moveToFirst(); it.getInt(0) }
        // Waits for the start data to fill the drawer list, so the first fetch is done before the
        // count is taken.
        waitFor { main.findViewById<RecyclerView>(R.id.rv_more_recommend).adapter?.itemCount ?: 0 > 0 }
        val before = messages()
        // One message is posted on the server after the count, so only a new fetch can raise it.
        server!!.postMessage(null, "News", "A new message")
        main.onForeground(main)
        // Within the interval a foreground must not fetch again. This wait runs out, and the count
        // stays as before.
        waitFor { messages() > before }
        assertEquals(before, messages())
        main.onConnected(NetworkUtils.NetworkType.NETWORK_4G)
        // A reconnect does fetch again, bringing in exactly the one new message.
        waitFor { messages() > before }
        assertEquals(before + 1, messages())
    }

    /** The start data's chat popup: not with the guide, then once on a later start, and not again once closed. */
    @Test
    fun chatPopupShowsOnceAfterTheGuide() {
        val first = main()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        guideLastPage(first)
        // Holds the chat model from before the start, so the wait below needs a new model that
        // carries a popup image.
        var before = ChatHolder.chatModel.value
        first.findViewById<View>(R.id.fl_start).performClick()
        waitFor { ChatHolder.chatModel.value.let { it !== before && it?.popup_img != null } }
        val second = main()
        // Waits until the second screen has laid out the popup's background, then lets 100 ms pass
        // for its text to be bound.
        waitFor { second.findViewById<View>(R.id.iv_bg) != null }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals("Questions about faith? Chat with us.", second.findViewById<TextView>(R.id.tv_text).text.toString())
        // a load of the same image asked for by the first screen would have reached it before this one
        assertNotNull(first.findViewById<ViewStub>(R.id.chat_popup))
        // Closes the popup with its cancel button.
        second.findViewById<View>(R.id.iv_cancel).performClick()
        before = ChatHolder.chatModel.value
        val third = main()
        // Waits for the third start to publish a new chat model before the stub is checked.
        waitFor { ChatHolder.chatModel.value !== before }
        // the image is in Glide's memory now, so a popup asked for would already stand
        assertNotNull(third.findViewById<ViewStub>(R.id.chat_popup))
    }

    /** A downloaded book whose indexing was left unfinished (its mark still set) is indexed when the app starts. */
    @Test
    fun pendingBookIndexingResumesAtStart() {
        val app = RuntimeEnvironment.getApplication()
        // Unpacks the book's zip into filesDir/books/en-book1, as a finished download leaves it.
        ZipUtils.unzipFile(File("stubs/server/data/files/medias/en/books/en-book1.zip"), File(app.filesDir, "books/en-book1"))
        // A true value under the book id in the BookIndexing preferences is the unfinished mark
        // that the start looks for.
        SPUtils.getInstance("BookIndexing").put("en-book1", true)
        main()
        // Searches the started services for the BookIndexService start. first throws if the start
        // never asked for one.
        val index = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == BookIndexService::class.java.name }
        // Robolectric only records started services, so the service is built and onHandleIntent is
        // run here with the same intent.
        Robolectric.buildService(BookIndexService::class.java, index).create().get().onHandleIntent(index)
        // The index under filesDir/lucene/en must then hold at least one document whose bookId
        // term is en-book1.
        FSDirectory.open(File(app.filesDir, "lucene/en").toPath()).use { dir ->
            DirectoryReader.open(dir).use { assertTrue(IndexSearcher(it).count(TermQuery(Term("bookId", "en-book1"))) > 0) }
        }
    }

    /** On a mobile network the traffic-saving question is asked; "allow" turns traffic saving on. */
    @Test
    fun mobileNetworkAsksForTrafficSaving() {
        val main = main()
        DataUsageRepository.prefs.isPrompt = true
        main.onConnected(NetworkUtils.NetworkType.NETWORK_4G)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // The answer that turns saving on sits on the negative button. After its click,
        // DataUsageRepository must report traffic saving enabled.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(DataUsageRepository.getEnabled())
    }

    companion object {
        /**
         * Shared by all tests through the companion. It is set once before the class runs and
         * stopped after it.
         */
        private var server: AppServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppHarness.ownServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server?.stop()
        }
    }
}
