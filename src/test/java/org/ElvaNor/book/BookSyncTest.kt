/*
 * Runs a round trip of book data between the device and a signed-in account on the test server.
 * Setup signs up an account and turns on sync in PrivacyActivity. Each move between tab_book and
 * tab_home is followed by a wait on database rows, not on any UI. Pausing the VideoPlayerCallback
 * found through ServiceLocator must empty the book tables, and the next switch to tab_book must
 * bring the rows back from the account.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import app.common.UiUtils
import app.service.ServiceLocator
import app.contract.VideoPlayerCallback
import com.example.newbiechen.ireader.widget.page.PageView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.model.ReadPosition
import org.ElvaNor.more.MoreHelper
import org.ElvaNor.more.PrivacyActivity
import org.ElvaNor.more.db.UserRepository
import org.ElvaNor.more.user.UserHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 5 of the shelf: hiding the bookshelf tab uploads the reader's data, showing it takes the account's data back. */
@RunWith(RobolectricTestRunner::class)
class BookSyncTest {

    @Test
    fun hidingTheShelfUploadsAndShowingItDownloadsAddedAndDeletedRows() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        // The result of emailRegister is not used. The test waits on MoreHelper.isSignedIn
        // instead.
        UserHelper().emailRegister("sync@example.org", "secret123")
        assertTrue(waitFor(50) { MoreHelper.isSignedIn() })
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // The click goes to the switch's parent row, not to the switch. isAllowSync is read right
        // after, with no looper idle.
        privacy.findViewById<View>(org.ElvaNor.more.R.id.switch_sync).let { (it.parent as View).performClick() }
        assertTrue(UserRepository.instance.isAllowSync())

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<BottomNavigationView>(R.id.bottomBar)
        // The shelf tab must be the selected one first, so the later switch to tab_home hides it.
        bar.selectedItemId = R.id.tab_book
        shadowOf(Looper.getMainLooper()).idle()
        // a bookmark made in the reader and a note, both new on this device
        val read = Intent(RuntimeEnvironment.getApplication(), BookReadActivity::class.java)
            .putExtra("readPosition", ReadPosition("en-book1", "p01"))
        val reader = Robolectric.buildActivity(BookReadActivity::class.java, read).setup().visible()
        assertTrue(waitFor(50) { reader.get().findViewById<PageView>(R.id.page_view).isContentReady })
        reader.get().findViewById<View>(R.id.fl_bookmark).performClick()
        // Advances the main looper one second, so what the bookmark click posted runs before the
        // reader is finished.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        reader.get().finish()
        // The reader is taken through the rest of its lifecycle before any tab switch.
        reader.pause().stop().destroy()
        // The note goes straight into the note table through UiUtils, so it is new on the device
        // without passing through the reader.
        UiUtils.insertNote(BookDatabase.instance.noteDao(), Note("en-book1", "p01", 0, 36, "Words of Comfort",
            content = "Some nights feel longer than others.", date = "2026-12-15 20:00:00 +0000"))
        val db = BookDatabase.instance
        // single() also checks that the click made exactly one bookmark. Its status must be 3 here
        // and 0 once the tab switch below has run.
        assertEquals(3, db.bookmarkDao().getAll().single().status)

        bar.selectedItemId = R.id.tab_home
        // Both rows reaching status 0 is what the test takes as the upload having finished.
        assertTrue(waitFor(50) { db.bookmarkDao().getAll().single().status == 0 && db.noteDao().getAll().single().status == 0 })
        // what logging out leaves: no book data on the device
        ServiceLocator.get(VideoPlayerCallback::class.java)!!.pause()
        // Both tables must be empty here, so the download below cannot pass on rows left from
        // before.
        assertTrue(db.bookmarkDao().getAll().isEmpty() && db.noteDao().getAll().isEmpty())

        bar.selectedItemId = R.id.tab_book
        // Exactly one row in each table shows the download neither dropped nor doubled the rows.
        assertTrue(waitFor(50) { db.bookmarkDao().getAll().size == 1 && db.noteDao().getAll().size == 1 })
        assertEquals("p01", db.bookmarkDao().getAll().single().pieceId)
        assertEquals("Some nights feel longer than others.", db.noteDao().getAll().single().content)

        // a bookmark removed in the reader is kept as deleted until the upload takes it off the account too
        val again = Robolectric.buildActivity(BookReadActivity::class.java, read).setup().visible()
        assertTrue(waitFor(50) { again.get().findViewById<PageView>(R.id.page_view).isContentReady })
        again.get().findViewById<View>(R.id.fl_bookmark).performClick()
        // Read without waiting: after the click, the row stays in the table with status 2.
        assertEquals(2, db.bookmarkDao().getAll().single().status)
        again.get().finish()
        again.pause().stop().destroy()
        bar.selectedItemId = R.id.tab_home
        // An empty bookmark table after this switch shows the marked row was removed on the device
        // once it was sent.
        assertTrue(waitFor(50) { db.bookmarkDao().getAll().isEmpty() })
        ServiceLocator.get(VideoPlayerCallback::class.java)!!.pause()
        bar.selectedItemId = R.id.tab_book
        // The wait is on the note, which the account still holds. The bookmark check after it
        // shows the removed bookmark did not come back.
        assertTrue(waitFor(50) { db.noteDao().getAll().size == 1 })
        assertTrue(db.bookmarkDao().getAll().isEmpty())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
