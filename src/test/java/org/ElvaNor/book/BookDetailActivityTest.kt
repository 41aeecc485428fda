/*
 * Opens BookDetailActivity for a book built in the test, passed as the "book" extra, and checks
 * that both part titles from the server are shown. The texts helper walks the whole window, so the
 * assertions look only at shown text, wherever the layout puts it.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.arch.api.model.BookCaseBook
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookDetailActivityTest {

    @Test
    fun detailShowsTheTableOfContents() {
        AppHarness.startProviders()
        val book = BookCaseBook("book1.png", "en-book1", "", "Words of Comfort", "Reading", "/medias/en/books/covers/")
        val intent = Intent(RuntimeEnvironment.getApplication(), BookDetailActivity::class.java).putExtra("book", book)
        val activity = Robolectric.buildActivity(BookDetailActivity::class.java, intent).setup().get()
        val root = activity.window.decorView
        waitFor { texts(root).contains("Part One: Night and Rest") }
        // The message is the full list of shown texts, so a failure shows what was on screen.
        assertTrue(texts(root).toString(), texts(root).containsAll(listOf("Part One: Night and Rest", "Part Two: Together")))
    }

    /**
     * Collects shown TextView text depth-first, with a group's children in child order. A hidden
     * TextView falls to the last branch and adds nothing. Example: a group holding a shown "A" and
     * a hidden "B" yields ["A"].
     */
    private fun texts(v: View): List<String> = when {
        v is TextView && v.isShown -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
