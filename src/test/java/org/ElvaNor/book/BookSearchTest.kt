/*
 * Covers two search paths. The shelf search sends the query to the test server. The detail search,
 * with no active network, answers from the local Lucene index. Both go through search, which types
 * into the SearchView's inner EditText, submits with the IME search action and reads the results
 * list of a NetworkSearchFragment. The class keeps its own AppServer in server, so one test can
 * make a call fail once and use the error view's retry.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lapism.searchview.SearchView
import java.io.File
import java.util.zip.ZipFile
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.arch.api.model.BookCaseBook
import org.ElvaNor.arch.api.model.SearchModel
import org.ElvaNor.book.fragment.CaseSearchFragment
import org.ElvaNor.book.fragment.DetailSearchFragment
import org.ElvaNor.book.fragment.NetworkSearchFragment
import org.ElvaNor.book.lucene.BookIndexService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.lorsavan.screenadapt.recyclerview.FastScreenListAdapter
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class BookSearchTest {

    @Test
    fun shelfSearchAsksTheServer() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = 2131297168
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.iv_book_search).performClick()
        val hits = search(activity, activity.find<CaseSearchFragment>(), "morning")
        // Each hit is compared as "bookId/pieceId: content", the form built by search.
        assertEquals(listOf("en-book1/p01: Remember that the morning comes, as it always has."), hits)
        // the hit names the book it quotes
        assertTrue(waitFor { activity.findViewById<TextView>(R.id.tv_quota)?.text?.toString() == "From Words of Comfort" })
        // a search the server fails is searched again by the error view's retry button
        server.failOnce("searchContents")
        val shelf = activity.find<CaseSearchFragment>()
        // Reaches the EditText by position inside the SearchView, the same path that search takes.
        val field = (shelf.requireView().findViewById<SearchView>(R.id.search_view).getChildAt(0) as ViewGroup).getChildAt(1) as EditText
        field.setText("troubles")
        // The IME search action submits the query the way the keyboard's search key does.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // single() fails unless exactly one NetworkSearchFragment is a child of the shelf search
        // screen.
        val results = shelf.childFragmentManager.fragments.filterIsInstance<NetworkSearchFragment>().single().requireView()
        val error = results.findViewById<LoadingLayout>(R.id.loading_layout)
        assertTrue(waitFor { error.isErrorShown() })
        // The retry control is the first Button among the children of the error layout's second
        // child.
        val retry = (error.getChildAt(1) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }.first { it is Button }
        assertTrue(retry.isShown && retry.isEnabled)
        retry.performClick()
        val row = { results.findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(0)?.itemView }
        // The retry path gets a longer limit. isShown is false while any ancestor is hidden, so
        // the row must really be on screen.
        assertTrue(waitFor(100) { row()?.isShown == true })
        // Unlike search, which trims only whitespace, this compares the content with its
        // surrounding ellipses.
        assertEquals("…Worry grows in the dark, and small troubles look large.…", row()!!.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun detailSearchOfflineReadsTheIndex() {
        AppHarness.startProviders()
        val app = RuntimeEnvironment.getApplication()
        // en-book1 as the shelf's download leaves it: unpacked and indexed
        ZipFile("stubs/server/data/files/medias/en/books/en-book1.zip").use { zip ->
            for (entry in zip.entries()) {
                // Each zip entry is written under filesDir/books/en-book1 at its own path, with
                // parent folders made first. The archive path is relative to the working
                // directory.
                File(app.filesDir, "books/en-book1/" + entry.name).apply { parentFile!!.mkdirs() }
                    .writeBytes(zip.getInputStream(entry).readBytes())
            }
        }
        // indexBook is called directly, with null as its second argument, so the index exists
        // before the detail screen opens.
        Robolectric.buildService(BookIndexService::class.java).create().get().indexBook("en-book1", null)
        // Clears the shadowed active network, so the app sees no connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        val book = BookCaseBook("book1.png", "en-book1", "", "Words of Comfort", "Reading", "/medias/en/books/covers/")
        val intent = Intent(app, BookDetailActivity::class.java).putExtra("book", book)
        val activity = Robolectric.buildActivity(BookDetailActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.iv_search).performClick()
        val hits = search(activity, activity.find<DetailSearchFragment>(), "troubles")
        // The expected hit is only the part of the sentence that the local index returns, without
        // the server's ellipses.
        assertEquals(listOf("en-book1/p01: and small troubles look large."), hits)
    }

    /**
     * Idles the main looper first, so fragment transactions posted by a click have run. single()
     * throws if the type is missing or attached more than once.
     */
    private inline fun <reified T : Fragment> FragmentActivity.find(): T {
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** Types the query into the screen's search field, submits it and waits for the results shown. */
    @Suppress("UNCHECKED_CAST")
    private fun search(activity: FragmentActivity, screen: Fragment, query: String): List<String> {
        val bar = screen.requireView().findViewById<SearchView>(R.id.search_view).getChildAt(0) as ViewGroup
        val field = bar.getChildAt(1) as EditText
        field.setText(query)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // results is a lambda, so each call re-reads the attached fragments. It yields the
        // currentList of the first NetworkSearchFragment whose view holds an rv_list adapter, or
        // null until such a view exists.
        val results = { screen.childFragmentManager.fragments.filterIsInstance<NetworkSearchFragment>()
            .firstNotNullOfOrNull {
                (it.view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter as FastScreenListAdapter<SearchModel>?)?.currentList
            } }
        waitFor(50) { results() != null }
        // results() is called again after the wait, so the list read is the one present then.
        // Example: a hit in p01 reads "en-book1/p01: and small troubles look large.".
        return results()!!.map { "${it.bookId}/${it.pieceId}: ${it.content.trim()}" }
    }

    companion object {
        /**
         * Set once in startServer before any test runs. Being lateinit, it throws if read before
         * that.
         */
        lateinit var server: AppServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // ownServer is used so the class holds the AppServer handle that failOnce needs.
            server = AppHarness.ownServer()
        }
    }
}
