/*
 * Uses MainActivity's shelf menu dialog to switch the shelf to another row style and to open the
 * reading history, then clears that history through its confirm dialog. menuRow reopens the menu
 * for each choice and picks a row by position, so the order of the dialog's rows is part of what
 * the test relies on. Reading a chapter in BookReadActivity between the two choices gives the
 * history a row to show.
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
import com.example.newbiechen.ireader.widget.page.PageView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.fragment.RecentReadFragment
import org.ElvaNor.book.model.ReadPosition
import org.ElvaNor.book.view.BookCaseAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BookShelfMenuTest {

    @Test
    fun menuSwitchesToListAndOpensTheHistory() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = 2131297168
        shadowOf(Looper.getMainLooper()).idle()
        val shelf = activity.supportFragmentManager.fragments.filterIsInstance<BookCaseFragment>().single()
        val rv = shelf.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitFor(50) { rv.findViewHolderForAdapterPosition(0) != null }

        menuRow(activity, 0).performClick()
        // The wait ends once the first row has a tv_category view, the test's sign that menu row 0
        // changed the shelf's item layout.
        waitFor(50) { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_category) != null }
        // The static flag is checked as well as the rows, so the stored style and the drawn rows
        // must agree.
        assertFalse(BookCaseAdapter.StyleHelper.isBookCaseStyle2)
        assertEquals("Reading", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_category).text)

        // a chapter read, so the history has a row
        val read = Intent(RuntimeEnvironment.getApplication(), BookReadActivity::class.java)
            .putExtra("readPosition", ReadPosition("en-book1", "p01"))
        // The controller is kept rather than only the activity, so the reader can still be taken
        // through pause, stop and destroy after finish().
        val reader = Robolectric.buildActivity(BookReadActivity::class.java, read).setup().visible()
        waitFor(50) { reader.get().findViewById<PageView>(R.id.page_view).isContentReady }
        reader.get().finish()
        // Running the rest of the lifecycle ends the reader before the history is opened.
        reader.pause().stop().destroy()

        menuRow(activity, 3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val history = activity.supportFragmentManager.fragments.filterIsInstance<RecentReadFragment>().single().requireView()
        val rows = history.findViewById<RecyclerView>(R.id.rv_list)
        waitFor(50) { rows.findViewHolderForAdapterPosition(0) != null }
        // The history row for en-book1 must carry the book's title.
        assertEquals("Words of Comfort", rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_book_name).text)
        history.findViewById<View>(R.id.iv_clear).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The confirm dialog's negative button is the one clicked. Idling lets the clear run
        // before the table is counted.
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the RecentRead table through the database's open helper with raw SQL rather than a
        // DAO. use closes the cursor.
        BookDatabase.instance.openHelper.readableDatabase.query("SELECT COUNT(*) FROM RecentRead").use {
            it.moveToFirst()
            // COUNT(*) always returns one row, so moveToFirst lands on it. A value of 0 means
            // every history row was deleted.
            assertEquals(0, it.getInt(0))
        }
    }

    /** A row of the shelf's menu, opened from the host's menu button. */
    private fun menuRow(activity: MainActivity, index: Int): View {
        // Clicking the menu button again makes a new dialog the latest one. getLatestDialog
        // returns the most recently created dialog.
        activity.findViewById<View>(R.id.iv_book_menu).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val mode = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_view_mode)
        // Rows are the view-mode label's siblings, counted from 0 in layout order. The test uses
        // rows 0 and 3.
        return (mode.parent as ViewGroup).getChildAt(index)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
