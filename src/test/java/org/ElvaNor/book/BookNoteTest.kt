/*
 * Follows a note from editing to listing. A note is stored directly, edited and saved in
 * EditNoteActivity, then checked in the database and in the notes list. The list is reached by
 * opening the shelf menu dialog and clicking one of its rows. Each UI step is followed by idling
 * the main looper, so posted work runs before the next check.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.UiUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.fragment.NoteFragment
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

@RunWith(RobolectricTestRunner::class)
class BookNoteTest {

    @Test
    fun editedNoteIsStoredAndListedUnderAllNotes() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        // a passage kept as a note, as the reader's selection stores it
        val note = Note("en-book1", "p01", 0, 36, "Words of Comfort", "Chapter 1: When the Night Is Long",
            "Some nights feel longer than others.", "2026-12-15 20:00:00 +0000", flag = "n1")
        // The note is in the database before the editor opens. single() below fails if saving
        // leaves anything but one note.
        UiUtils.insertNote(BookDatabase.instance.noteDao(), note)

        val edit = Intent(RuntimeEnvironment.getApplication(), EditNoteActivity::class.java).putExtra("note", note)
        val editor = Robolectric.buildActivity(EditNoteActivity::class.java, edit).setup().get()
        // Lets the editor finish the work it posted on startup before the field is typed into.
        shadowOf(Looper.getMainLooper()).idle()
        editor.findViewById<EditText>(R.id.et_user_note).setText("Read this on hard nights")
        editor.findViewById<View>(R.id.btn_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // isFinishing shows that the save click also closed the editor.
        assertTrue(editor.isFinishing)
        assertEquals("Read this on hard nights", BookDatabase.instance.noteDao().getNotes().single().userNote)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = 2131297168
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.iv_book_menu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The notes row is the third child of the view-mode label's parent, so the test depends on
        // the order of the dialog's layout.
        val mode = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_view_mode)
        (mode.parent as ViewGroup).getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails unless exactly one NoteFragment is attached after the menu choice.
        val notes = activity.supportFragmentManager.fragments.filterIsInstance<NoteFragment>().single().requireView()
        val rows = notes.findViewById<RecyclerView>(R.id.rv_list)
        // Rows are bound after layout, so the text is read only once a holder for position 0
        // exists.
        waitFor(50) { rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Read this on hard nights", row.findViewById<TextView>(R.id.tv_user_note).text.toString())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
