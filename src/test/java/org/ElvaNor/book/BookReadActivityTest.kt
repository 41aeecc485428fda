/*
 * Exercises BookReadActivity opened at piece p01 of en-book1. It covers the rendered text, the
 * last-read row, the bookmark toggle, the volume-down key in page modes 1 to 4, and a drag that
 * reverses direction. Each test builds the activity with setup().visible(), so the PageView is
 * attached, and waits for isContentReady before reading pages. ReadSettings values set by one test
 * are not restored by this class.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import org.ElvaNor.arch.config.ReadSettings
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import com.example.newbiechen.ireader.widget.page.PageView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.model.ReadPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookReadActivityTest {

    @Test
    fun readerShowsTheChapterAndSavesTheReadingState() {
        AppHarness.startProviders()
        val intent = Intent(RuntimeEnvironment.getApplication(), BookReadActivity::class.java)
            .putExtra("readPosition", ReadPosition("en-book1", "p01"))
        val activity = Robolectric.buildActivity(BookReadActivity::class.java, intent).setup().visible().get()
        val page = activity.findViewById<PageView>(R.id.page_view)
        // The text is read only after the page reports its content ready, and the failure message
        // shows the whole page text.
        waitFor { page.isContentReady }
        assertTrue(page.text.toString(), page.text.toString().contains("Some nights feel longer than others."))
        activity.finish()
        // The DAO is read right after finish() with no looper idle in between, so the last-read
        // row must exist by the time finish returns.
        assertEquals("p01", BookDatabase.instance.lastReadDao().findByBookId("en-book1")?.pieceId)
    }

    @Test
    fun bookmarkToggleIsStoredInTheDatabase() {
        AppHarness.startProviders()
        val intent = Intent(RuntimeEnvironment.getApplication(), BookReadActivity::class.java)
            .putExtra("readPosition", ReadPosition("en-book1", "p01"))
        val activity = Robolectric.buildActivity(BookReadActivity::class.java, intent).setup().visible().get()
        waitFor { activity.findViewById<PageView>(R.id.page_view).isContentReady }
        val dao = BookDatabase.instance.bookmarkDao()
        activity.findViewById<View>(R.id.fl_bookmark).performClick()
        // Advances the main looper one second, so whatever the click posted runs before the
        // lookup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The lookup key is book, piece and 0. The same control clicked a second time must remove
        // the row again.
        assertNotNull(dao.getBookmark("en-book1", "p01", 0))
        activity.findViewById<View>(R.id.fl_bookmark).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertNull(dao.getBookmark("en-book1", "p01", 0))
    }

    @Test
    fun volumeDownTurnsThePageInEachHorizontalAnimation() {
        AppHarness.startProviders()
        // The larger text size is set once for every mode. Each assertion below needs a page after
        // the current one.
        ReadSettings.textSize = 200
        // A new activity is built for each mode, so the mode set here is in place before that
        // activity and its page view start.
        listOf(1, 2, 3, 4).forEach { mode ->
            ReadSettings.pageMode = mode
            val intent = Intent(RuntimeEnvironment.getApplication(), BookReadActivity::class.java)
                .putExtra("readPosition", ReadPosition("en-book1", "p01"))
            val activity = Robolectric.buildActivity(BookReadActivity::class.java, intent).setup().visible().get()
            val page = activity.findViewById<PageView>(R.id.page_view)
            waitFor { page.isContentReady }
            val before = page.pageLoader.pageIndex
            // Only an ACTION_DOWN is sent and nothing is idled. The index must move by exactly one
            // from that event alone.
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
            assertEquals("page mode $mode", before + 1, page.pageLoader.pageIndex)
            activity.finish()
        }
    }

    @Test
    fun dragRightThenBackLeftOnTheFirstPageTurnsToTheNext() {
        AppHarness.startProviders()
        ReadSettings.pageMode = 1
        val intent = Intent(RuntimeEnvironment.getApplication(), BookReadActivity::class.java)
            .putExtra("readPosition", ReadPosition("en-book1", "p01"))
        val activity = Robolectric.buildActivity(BookReadActivity::class.java, intent).setup().visible().get()
        val page = activity.findViewById<PageView>(R.id.page_view)
        waitFor { page.isContentReady }
        // a drag right (no previous page), then back left past the start, without lifting
        val slop = ViewConfiguration.get(activity).scaledTouchSlop * 4f
        val x = page.width / 2f
        val y = page.height / 2f
        // Starting at the centre, the pointer goes slop to the right, then slop to the left of the
        // start, and lifts there. Each event is built with times and meta state of 0.
        listOf(MotionEvent.ACTION_DOWN to x, MotionEvent.ACTION_MOVE to x + slop, MotionEvent.ACTION_MOVE to x - slop, MotionEvent.ACTION_UP to x - slop)
            .forEach { (action, at) -> page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, y, 0)) }
        // Index 1 means the reversed drag ended as a turn to the next page.
        assertEquals(1, page.pageLoader.pageIndex)
        // the screen's frames finish the turn
        val screen = activity.window.decorView
        // Each waitFor check draws the whole window into this off-screen RGB_565 bitmap before
        // reading isAnimating.
        val frame = Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.RGB_565))
        // The result of waitFor is asserted, so a turn still running at its limit fails with this
        // message.
        assertTrue("still mid-turn", waitFor(50) { screen.draw(frame); !page.isAnimating })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
