/*
 * Tests word selection in the reader. A long press shows a magnifier popup and selects the word
 * under the finger, and lifting shows a bubble whose buttons save the word as a colored note, copy
 * it, share it, open the note editor or delete the note. GlyphWidths gives every character a width
 * of 10 px, so layout positions differ from character to character and a touch lands on a real
 * word. reader() opens en-book1 at p01 and returns the laid-out page. bubble() turns a word's
 * layout position into touch coordinates, long-presses there, checks the magnifier and the
 * selection, lifts the finger and returns the popup's content. Each bubble action starts with a
 * new long press on the same word.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Looper
import android.os.Parcel
import android.os.SystemClock
import android.text.Selection
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.example.newbiechen.ireader.widget.MagnifierPopup
import com.example.newbiechen.ireader.widget.page.PageView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog
import org.ElvaNor.arch.config.ReadSettings
import org.ElvaNor.book.dao.BookDatabase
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPaint
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 16: a long press in the reader selects a word under the magnifier; the note bubble acts on it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoteSelectionTest.GlyphWidths::class])
class NoteSelectionTest {

    /** Glyph widths, which Robolectric's legacy graphics leave at 0 (so that a touch finds no word): 10 px each. */
    @Implements(Paint::class)
    class GlyphWidths : ShadowPaint() {
        @Implementation
        protected fun getTextWidths(text: CharSequence, start: Int, end: Int, widths: FloatArray): Int {
            // Writes one 10f entry per character in [start, end) and returns that count. For
            // example, start 3 and end 8 give five widths and a return value of 5.
            widths.fill(10f, 0, end - start)
            return end - start
        }

        @Implementation
        protected fun getTextRunAdvances(chars: CharArray, index: Int, count: Int, contextIndex: Int, contextCount: Int,
                                         isRtl: Boolean, advances: FloatArray?, advancesIndex: Int): Float {
            // The advances array may be null, in which case only the total is returned. Six
            // characters advance 60f.
            advances?.fill(10f, advancesIndex, advancesIndex + count)
            return 10f * count
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun selectedWordBecomesANoteThatIsCopiedSharedEditedAndDeleted() {
        val page = reader()
        val dao = BookDatabase.instance.noteDao()

        // Child 2 of the style row creates the note. The assertion below shows the stored note's
        // color is "2" and its piece is p01.
        bubble(page, "nights").findViewById<ViewGroup>(R.id.ll_book_styles).getChildAt(2).performClick()
        val note = dao.getNotes().single()
        assertEquals(listOf("nights", "2", "p01"), listOf(note.content, note.color, note.pieceId))

        bubble(page, "nights").findViewById<View>(R.id.iv_copy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("nights", clip.getItemAt(0).text.toString())

        bubble(page, "nights").findViewById<View>(R.id.iv_share).performClick()
        // The share dialog carries the selected word as EXTRA_TEXT of its intent.
        val share = (ShadowDialog.getLatestDialog() as ShareBottomDialog).intent
        assertEquals("nights", share.getStringExtra(Intent.EXTRA_TEXT))

        bubble(page, "nights").findViewById<View>(R.id.iv_edit_note).performClick()
        val edit = shadowOf(app).nextStartedActivity
        assertEquals(EditNoteActivity::class.java.name, edit.component!!.className)
        // The editor is passed the same note, matched by its flag.
        assertEquals(note.flag, edit.getParcelableExtra<Note>("note")!!.flag)

        // With no user text on the note, delete removes it at once, without a dialog, as the empty
        // DAO right after the click shows.
        bubble(page, "nights").findViewById<View>(R.id.iv_delete).performClick()
        assertTrue(dao.getNotes().isEmpty())
    }

    @Test
    fun bubbleAsksBeforeDeletingANoteGivenTheUsersOwnTextInTheEditor() {
        val page = reader()
        val dao = BookDatabase.instance.noteDao()
        bubble(page, "nights").findViewById<ViewGroup>(R.id.ll_book_styles).getChildAt(2).performClick()
        bubble(page, "nights").findViewById<View>(R.id.iv_edit_note).performClick()
        // Android hands the editor a copy of the note (the intent crosses processes); Robolectric would share the object.
        val parcel = Parcel.obtain().apply { shadowOf(app).nextStartedActivity.writeToParcel(this, 0); setDataPosition(0) }
        // The intent is rebuilt from the parcel, so the editor works on its own copy of the note.
        val editor = Robolectric.buildActivity(EditNoteActivity::class.java, Intent.CREATOR.createFromParcel(parcel)).setup()
        // User text on the note is what makes the bubble's delete ask for confirmation below.
        editor.get().findViewById<EditText>(R.id.et_user_note).setText("Read on hard nights")
        editor.get().findViewById<View>(R.id.btn_save).performClick()
        editor.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()

        // Neutral is pressed first and negative second. The note count is still 1 at the start of
        // the second pass, so neutral keeps the note, and the final empty check shows negative
        // deletes it.
        for (button in listOf(AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE)) {
            bubble(page, "nights").findViewById<View>(R.id.iv_delete).performClick()
            // Each pass checks that the tap only opened a dialog and deleted nothing.
            assertEquals(1, dao.getNotes().size)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(dao.getNotes().isEmpty())
    }

    /** Opens the reader on the first piece of en-book1 and returns its page once the text is laid out. */
    private fun reader(): PageView {
        AppHarness.startProviders()
        val intent = Intent(app, BookReadActivity::class.java).putExtra("readPosition", ReadPosition("en-book1", "p01"))
        val page = Robolectric.buildActivity(BookReadActivity::class.java, intent).setup().visible().get()
            .findViewById<PageView>(R.id.page_view)
        // The result of waitFor is not asserted here. Callers rely on the layout being ready.
        waitFor(50) { page.isContentReady }
        return page
    }

    /** Long-presses the word on the page shown, checks the magnifier and the selection, lifts and returns the bubble's view. */
    private fun bubble(page: PageView, word: String): View {
        val source = page.text!!
        // The +1 aims at the word's second character, inside the word rather than on its edge. For
        // example, a word starting at index 5 is touched at offset 6.
        val offset = source.indexOf(word) + 1
        val layout = page.pageLoader.layout
        val line = layout.getLineForOffset(offset)
        // The horizontal position of the offset within its line, shifted right by the page margin.
        val x = ReadSettings.defaultMargin() + layout.getPosition(offset, false, line, false)
        // Converts the layout's y to view coordinates: add the toolbar height, subtract the page's
        // top, then take the middle of the line so the touch falls inside it.
        val y = ReadSettings.toolbarHeight() - page.pageLoader.getPageTop(false) + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f
        val time = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Advances the looper 50 ms past the long-press timeout, so the long-press callback fires
        // while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50L))
        val magnifier = shadowOf(app).latestPopupWindow
        assertTrue(magnifier is MagnifierPopup && magnifier.isShowing)
        // The page text carries the selection spans, and they must cover exactly the word.
        assertEquals(word, source.subSequence(Selection.getSelectionStart(source), Selection.getSelectionEnd(source)).toString())
        // The up event keeps the down time and lands at the same point, ending the gesture there.
        page.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).latestPopupWindow.contentView
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
