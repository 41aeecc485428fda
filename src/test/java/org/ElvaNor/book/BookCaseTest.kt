/*
 * Checks, under Robolectric, that MainActivity's bookshelf fills its list from the test server.
 * The server starts once per class in startServer. The test then starts the harness providers and
 * services and switches the bottom bar. It drains the main looper so the fragment change runs,
 * then waits on the adapter count before comparing titles.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.book.view.BookCaseAdapter
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookCaseTest {

    @Test
    fun shelfListsTheServersBooks() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = 2131297168
        // Selecting a bottom bar item only posts the fragment change. Idling the main looper runs
        // it, so the lookup below can find the fragment.
        shadowOf(Looper.getMainLooper()).idle()
        // single() throws unless exactly one BookCaseFragment is attached.
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookCaseFragment>().single()
        val adapter = shelf.requireView().findViewById<RecyclerView>(R.id.rv_list).adapter as BookCaseAdapter
        waitFor { adapter.itemCount > 0 }
        // The lists are compared in order, so the titles must arrive in this order as well as with
        // these values.
        assertEquals(listOf("Words of Comfort", "Questions of Faith"), adapter.books.map { it.title })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
