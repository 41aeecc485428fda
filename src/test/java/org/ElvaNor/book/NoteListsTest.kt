/*
 * Drives the book module's note, bookmark and reading-history lists in Robolectric through the
 * main activity's shelf tab. Each test first seeds the book database, either by inserting notes
 * and a label through the DAOs or by opening the reader. It then opens the shelf, picks a row of
 * the shelf's menu dialog to reach a list fragment, and works that list's rows through the helpers
 * menuRow, menu and click. Every helper idles the main looper after its click, so dialogs, popups
 * and fragment transactions exist before the next lookup. The companion starts the server once,
 * before any test of the class.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.common.UiUtils
import app.common.UiUtils.insertLabel
import com.example.newbiechen.ireader.widget.page.PageView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.fragment.BookmarkFragment
import org.ElvaNor.book.fragment.EditLabelFragment
import org.ElvaNor.book.fragment.LabelListFragment
import org.ElvaNor.book.fragment.NoteFragment
import org.ElvaNor.book.fragment.RecentReadFragment
import org.ElvaNor.book.model.ReadPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 7's lists: all notes with labels, their filter, edit and delete; all bookmarks; the reading history. */
@RunWith(RobolectricTestRunner::class)
class NoteListsTest {

    /**
     * A getter rather than a stored value, so each use reads the application Robolectric set up
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun noteLabelsAreEditedAndFilteredAndANoteDeleted() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val notes = BookDatabase.instance.noteDao()
        // Both notes belong to en-book1, on pieces p01 and p02. Their contents begin "Some nights"
        // and "Rest is", which the filter loop below uses to tell the rows apart.
        UiUtils.insertNote(notes, Note("en-book1", "p01", 0, 36, "Words of Comfort", "Chapter 1", "Some nights feel longer than others.", "2026-12-15 20:00:00 +0000"))
        UiUtils.insertNote(notes, Note("en-book1", "p02", 0, 20, "Words of Comfort", "Chapter 2", "Rest is a gift.", "2026-12-14 20:00:00 +0000"))
        // The only label, so it is the row at position 0 in the editor's label list.
        BookDatabase.instance.labelDao().insertLabel("L1", "Comfort")
        val main = shelf()
        // Row 2 of the shelf menu leads to the notes list. The let block ignores menuRow's Unit
        // result and takes the single NoteFragment, which fails if there is none or more than one.
        val list = menuRow(main, 2).let { main.supportFragmentManager.fragments.filterIsInstance<NoteFragment>().single().requireView() }
        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        // Waits until both notes are bound and row 0 has a view holder, because menu()
        // dereferences that holder with !!.
        assertTrue(waitFor(50) { rows.adapter?.itemCount == 2 && rows.findViewHolderForAdapterPosition(0) != null })

        // edit: the first note gets the label
        menu(rows, 0, app.getString(org.ElvaNor.book.R.string.book_edit))
        // Choosing edit only records an intent to start EditNoteActivity, so the test builds that
        // activity itself from the recorded intent.
        val edited = Robolectric.buildActivity(EditNoteActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val editor = edited.get()
        // Opens the label picker as an EditLabelFragment. The idle commits the fragment
        // transaction before the lookup.
        editor.findViewById<View>(R.id.cl_labels).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val labels = editor.supportFragmentManager.fragments.filterIsInstance<EditLabelFragment>().single().requireView()
        labels.findViewById<RecyclerView>(R.id.rv_labels).findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(R.id.cb_check).performClick()
        // Closing the picker is what puts the checked label into tv_labels, as the next assertion
        // checks.
        labels.findViewById<View>(R.id.iv_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Comfort", editor.findViewById<TextView>(R.id.tv_labels).text.toString())
        editor.findViewById<View>(R.id.btn_save).performClick()
        // Saving finishes the editor. The lifecycle is then run down to destroy, and the list row
        // is polled until it shows the label.
        assertTrue(editor.isFinishing)
        edited.pause().stop().destroy()
        assertTrue(waitFor(50) { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_labels)?.text == "Comfort" })

        // filter by the label, and by no label; tapping the filter again clears it
        for ((label, content) in listOf("Comfort" to "Some nights", app.getString(org.ElvaNor.book.R.string.book_note_no_label) to "Rest is")) {
            list.findViewById<View>(R.id.iv_label).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The label list is hosted by the main activity's fragment manager, not by the notes
            // fragment.
            click(main.supportFragmentManager.fragments.filterIsInstance<LabelListFragment>().single().requireView(), label)
            assertTrue(waitFor(50) { rows.adapter?.itemCount == 1 && rows.findViewHolderForAdapterPosition(0) != null })
            assertTrue(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_content).text.startsWith(content))
            // A second tap on the filter icon clears the filter. A view holder at position 1 shows
            // that both rows are back.
            list.findViewById<View>(R.id.iv_label).performClick()
            assertTrue(waitFor(50) { rows.findViewHolderForAdapterPosition(1) != null })
        }

        // delete the second note
        menu(rows, 1, "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor(50) { rows.adapter?.itemCount == 1 })
        // Checks the database as well as the adapter, so the delete reached storage. Only the
        // first note's content is left.
        assertEquals(listOf("Some nights feel longer than others."), notes.getNotes().map { it.content })
    }

    @Test
    fun bookmarkOpensAndIsDeletedAndOneHistoryRowDeleted() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        // Both books end up in the reading history, but only en-book1 gets a bookmark.
        read("en-book1", bookmark = true)
        read("en-book2", bookmark = false)
        val main = shelf()
        // Row 1 of the shelf menu leads to the bookmarks list.
        menuRow(main, 1)
        val marks = main.supportFragmentManager.fragments.filterIsInstance<BookmarkFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.rv_list)
        assertTrue(waitFor(50) { marks.findViewHolderForAdapterPosition(0) != null })
        // Clears earlier records so that nextStartedActivity is the one started by the click
        // below.
        shadowOf(app).clearNextStartedActivities()
        marks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(BookReadActivity::class.java.name, open.component!!.className)
        // The bookmark opens the reader at the piece that was bookmarked, p01.
        assertEquals("p01", open.getParcelableExtra<ReadPosition>("readPosition")!!.pieceId)
        menu(marks, 0, "Delete")
        assertTrue(waitFor(50) { BookDatabase.instance.bookmarkDao().getAll().isEmpty() })

        // Leaves the bookmark list before opening row 3, the reading history.
        main.supportFragmentManager.popBackStackImmediate()
        menuRow(main, 3)
        val history = main.supportFragmentManager.fragments.filterIsInstance<RecentReadFragment>().single().requireView()
            .findViewById<RecyclerView>(R.id.rv_list)
        // Two history rows, one for each read() call.
        assertTrue(waitFor(50) { history.adapter?.itemCount == 2 && history.findViewHolderForAdapterPosition(0) != null })
        // Row 0 must be en-book2, the book read last, because the row left in RecentRead is
        // en-book1.
        menu(history, 0, "Delete")
        assertTrue(waitFor(50) { history.adapter?.itemCount == 1 })
        // Queries the RecentRead table directly to confirm that exactly one row remains.
        BookDatabase.instance.openHelper.readableDatabase.query("SELECT bookId FROM RecentRead").use {
            assertTrue(it.moveToFirst() && it.count == 1)
            assertEquals("en-book1", it.getString(0))
        }
    }

    /** Reads the first chapter of a book, bookmarking its first page. */
    private fun read(book: String, bookmark: Boolean) {
        // Every read starts at piece p01 of the given book.
        val intent = Intent(app, BookReadActivity::class.java).putExtra("readPosition", ReadPosition(book, "p01"))
        val reader = Robolectric.buildActivity(BookReadActivity::class.java, intent).setup().visible()
        // Waits for the page to be laid out, so the bookmark tap acts on a loaded page.
        assertTrue(waitFor(50) { reader.get().findViewById<PageView>(R.id.page_view).isContentReady })
        if (bookmark) reader.get().findViewById<View>(R.id.fl_bookmark).performClick()
        // Advances the main looper by one second so delayed work can run before the reader is
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        reader.get().finish()
        reader.pause().stop().destroy()
    }

    private fun shelf(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting tab_book shows the shelf, which holds the iv_book_menu button that menuRow
        // taps.
        main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.tab_book
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** Opens a row of the shelf's menu (from the host's menu button). */
    private fun menuRow(activity: MainActivity, index: Int) {
        activity.findViewById<View>(R.id.iv_book_menu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // tv_view_mode is only used to find the container of the menu's rows. The index counts
        // children of that container: 1 is bookmarks, 2 is notes and 3 is history.
        val mode = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_view_mode)
        (mode.parent as ViewGroup).getChildAt(index).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens a row's three-dot menu and picks an item. */
    private fun menu(rows: RecyclerView, position: Int, item: String) {
        rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.iv_menu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Looks up the item by its text in the popup that the row's three-dot button opened.
        click(shadowOf(app).latestPopupWindow.contentView, item)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the view under root that shows the text (a list row's whole item). */
    private fun click(root: View, text: String) {
        // Depth-first search for the TextView whose text equals the given text. Under a
        // RecyclerView it returns the child row that contains the match, not the TextView, so the
        // click reaches the row's listener. Under any other ViewGroup it returns the match itself.
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is RecyclerView -> (0 until v.childCount).map { v.getChildAt(it) }.firstOrNull { find(it) != null }
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // Throws if no view shows the text.
        find(root)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
