/*
 * Drives a book download from the shelf and checks what it leaves behind: unpacked files under
 * filesDir/books, a new state on the cover's BookStateView, and a Lucene index under
 * filesDir/lucene/en holding the book's id. openShelf does the setup the download needs before the
 * shelf is shown. Robolectric records started services instead of running them, so the test finds
 * the index service's intent and runs it by hand.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import java.util.concurrent.TimeUnit
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.arch.view.BookStateView
import org.ElvaNor.book.lucene.BookIndexService
import org.apache.lucene.index.DirectoryReader
import org.apache.lucene.index.Term
import org.apache.lucene.search.IndexSearcher
import org.apache.lucene.search.TermQuery
import org.apache.lucene.store.FSDirectory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class BookDownloadTest {

    @Test
    fun shelfDownloadUnpacksAndIndexesTheBook() {
        val app = RuntimeEnvironment.getApplication()
        val rv = openShelf()
        val cover = rv.findViewHolderForAdapterPosition(0)!!.itemView
        cover.findViewById<View>(R.id.cl_book_cover).performClick()
        // The chapter file is the sign that unpacking has reached the content. The json file
        // beside it is then checked without a further wait.
        waitFor(50) { File(app.filesDir, "books/en-book1/p01.xhtml").exists() }
        assertTrue(File(app.filesDir, "books/en-book1/en-book1.json").exists())
        // Advances the main looper's clock by two seconds, so queued cover updates run before the
        // state is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(2, cover.findViewById<BookStateView>(R.id.book_state).getState())

        // Takes recorded started services in order. The sequence ends at the first null, and
        // first() throws if no intent names the index service.
        val index = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == BookIndexService::class.java.name }
        // Calls onHandleIntent directly on the created service with the recorded intent, instead
        // of starting the service.
        Robolectric.buildService(BookIndexService::class.java, index).create().get().onHandleIntent(index)
        FSDirectory.open(File(app.filesDir, "lucene/en").toPath()).use { dir ->
            DirectoryReader.open(dir).use {
                // TermQuery does no text analysis, so only documents whose bookId term is exactly
                // "en-book1" are counted.
                assertTrue(IndexSearcher(it).count(TermQuery(Term("bookId", "en-book1"))) > 0)
            }
        }
    }

    private fun openShelf(): RecyclerView {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val app = RuntimeEnvironment.getApplication()
        // Gives filesDir fixed block figures, so a free-space query on it returns numbers under
        // Robolectric.
        ShadowStatFs.registerStats(app.filesDir, 1000, 1000, 1000)
        AppHarness.downloaderServices()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = 2131297168
        shadowOf(Looper.getMainLooper()).idle()
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookCaseFragment>().single()
        val rv = shelf.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // A holder for position 0 exists only once the list has laid out its first row, which the
        // cover click in the test needs.
        waitFor(50) { rv.findViewHolderForAdapterPosition(0) != null }
        return rv
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
