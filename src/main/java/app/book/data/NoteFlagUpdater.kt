package app.book.data

import app.common.UiUtils
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.book.dao.BookDatabase

class NoteFlagUpdater(val notes: List<Note>) : Runnable {

    override fun run() {
        for (note in notes) {
            // Each note's flag is updated in the Note table before its NoteLabel rows are
            // deleted.
            BookDatabase.instance.noteDao().updateFlagStatus(note.flag)
            UiUtils.deleteByNoteFlag(BookDatabase.instance.noteLabelDao(), note.flag)
        }
    }
}
