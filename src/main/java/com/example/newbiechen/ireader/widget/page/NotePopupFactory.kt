/*
 * Builds a NotePopup each time it is invoked, first setting pageView.notePopupRequested, and wires
 * the popup's onColorChanged callback to act on the selected note range. The callback receives an
 * integer command: 0 adds or marks a note, 1 copies, 2 shares, 3 opens the editor and 4 removes. A
 * note whose flag is blank has not been saved yet, so a Note is built from the offsets through
 * pageLoader.createNote. After any command, selectionState is reset to 0, the text selection is
 * removed and the popup is dismissed.
 */
package com.example.newbiechen.ireader.widget.page

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Selection
import app.view2.AppUtils
import app.view2.ToastUtils
import app.span.note.NoteBackgroundSpan
import app.text.compat.TextRunCompat
import com.example.newbiechen.ireader.widget.NotePopup
import app.common.UiUtils
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.book.EditNoteActivity
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase

class NotePopupFactory(private val pageView: PageView, private val context: Context) :
    () -> NotePopup {

    override fun invoke(): NotePopup {
        pageView.notePopupRequested = true
        val popup = NotePopup(context)
        // The content substring is computed before the command is checked, so a null pageView.text
        // throws for every command, even edit and remove.
        popup.onColorChanged = { command, note ->
            val content = pageView.text!!.subSequence(note.offsetStart, note.offsetEnd).toString()
            fun getNote(): Note = pageView.pageLoader
                .createNote(note.offsetStart, note.offsetEnd, pageView.idName ?: "")

            when (command) {
                // Open the note editor
                3 -> {
                    // With a blank flag, a fresh Note is built from the offsets and opened as new.
                    // Otherwise the existing note is opened as it is.
                    if (note.flag.isBlank()) {
                        EditNoteActivity.start(getNote(), isNew = true)
                    } else {
                        EditNoteActivity.start(note)
                    }
                }
                // Copy the selected text
                1 -> {
                    // Kept as a lambda, so translation runs only if a clipboard service is found.
                    val text = { pageView.translateSelection(content) }

                    // If the service lookup returns null, nothing is copied, but the toast below
                    // is still shown.
                    AppUtils.getApp().getSystemService(Context.CLIPBOARD_SERVICE)?.let { service ->
                        service as ClipboardManager
                        val clip = ClipData.newPlainText(null, text())
                        service.setPrimaryClip(clip)
                    }

                    ToastUtils.show(R.string.audio_lrc_copy_complete)

                }
                // Remove the note; ask first if it has user text or labels
                4 -> {
                    // A note is removed without asking only if it has no user text and no labels.
                    // Otherwise, the delete button of the dialog runs the same span removal.
                    if (note.userNote.isBlank() &&
                        UiUtils.getLabelsOfNote(BookDatabase.instance.labelDao(), note.flag).isEmpty()
                    ) {
                        pageView.text?.let {
                            TextRunCompat.removeSpans(
                                it,
                                NoteBackgroundSpan::class.java,
                                note.offsetStart,
                                note.offsetEnd
                            )
                        }
                        pageView.clearSelection()
                    } else {
                        // The cleanup after the when block runs as soon as show() returns, not
                        // when a dialog button is pressed.
                        AlertDialogBuilder(context).apply {
                            setTitle(R.string.book_read_ensure_note_delete)
                            setNegativeButtonId(R.string.app_delete) { _, _ ->
                                pageView.text?.let {
                                    TextRunCompat.removeSpans(
                                        it,
                                        NoteBackgroundSpan::class.java,
                                        note.offsetStart,
                                        note.offsetEnd
                                    )
                                }
                                pageView.clearSelection()
                            }
                            // Cancel has no listener, so choosing it leaves the spans and the
                            // selection as they are.
                            setNeutralButtonId(R.string.app_cancel, null)
                            windowConfigurer = NotePopupWindowConfigurer
                            show()
                        }
                    }
                }
                // Add a new note or mark the existing one
                0 -> {
                    // A range that is not yet saved is added as a new note. For an existing note,
                    // its whole range is reported as changed, with the same old and new offsets
                    // and a new NoteBackgroundSpan.
                    if (note.flag.isBlank()) {
                        pageView.addNote(getNote())
                    } else {
                        pageView.onSpanChanged(
                            pageView.text,
                            NoteBackgroundSpan(note), note.offsetStart, note.offsetEnd,
                            note.offsetStart, note.offsetEnd
                        )
                        pageView.clearSelection()
                    }
                }
                // Share the selected text
                2 -> {
                    d0.m.t.a.p.m.b1.a.p1 {
                        pageView.translateSelection(content)
                    }

                    // The event carries the book name and idName, with an empty string when idName
                    // is null.
                    GAEventSendUtil.sendShareNoteTrigger(
                        UiUtils.getBookName(pageView.pageLoader.bookId),
                        pageView.idName ?: ""
                    )
                }
            }
            pageView.selectionState = 0
            Selection.removeSelection(pageView.text)
            popup.dismiss()
        }
        return popup
    }
}
