/*
 * A Runnable that, for each given label, deletes the note-label row keyed by its noteFlag and
 * labelFlag through the NoteLabel DAO.
 */
package app.book.data

import app.common.UiUtils
import org.ElvaNor.arch.api.model.NoteLabel
import org.ElvaNor.book.dao.BookDatabase

class NoteLabelUpdater(val labels: List<NoteLabel>) : Runnable {

    override fun run() {
        for (label in labels) {
            UiUtils.deleteNoteLabel(
                BookDatabase.instance.noteLabelDao(), label.noteFlag, label.labelFlag
            )
        }
    }
}
