/*
 * Collects note-label changes in pending and applies them to the database in one pass when flush
 * is called.
 */
package app.book.label.sync

import app.common.UiUtils
import org.ElvaNor.book.dao.BookDatabase

class LabelOpBatch {

    var pending = ArrayList<NoteLabelOp>()

    fun flush() {
        // Ops replay in insertion order, and pending is not cleared, so calling flush twice
        // applies them again.
        pending.forEach { op ->
            when (op.opType) {
                0 -> {
                    UiUtils.insertNoteLabel(BookDatabase.instance.noteLabelDao(), op.noteFlag, op.labelFlag)
                }
                else -> {
                    UiUtils.deleteNoteLabel(BookDatabase.instance.noteLabelDao(), op.noteFlag, op.labelFlag)
                }
            }
        }
    }
}
