package app.book.data

import app.common.UiUtils
import org.ElvaNor.arch.api.model.Note
import org.ElvaNor.book.dao.BookDatabase

class NoteFlagUpdater(val notes: List<Note>) : Runnable {

    override fun run() {
        for (note in notes) {
            // Each note's flag is updated in readerMarker before its noteTaskMarker rows are
            // deleted.
            BookDatabase.instance.readerMarker.updateFlagStatus(note.flag)
            UiUtils.deleteByNoteFlag(BookDatabase.instance.noteTaskMarker, note.flag)
        }
    }
}
