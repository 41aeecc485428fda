package app.book.data

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.model.Note

/**
 * The Note table of book.db (implemented by app.book.data.dao.NoteDaoImpl). Status 2 marks a note
 * deleted but not yet synced; 1 changed and 3 new since the last sync.
 */
interface NoteDao {
    fun getNote(bookId: String?, pieceId: String?, offsetStart: Int, offsetEnd: Int): Note?

    fun saveNote(note: Note)

    /** Notes not marked deleted, newest first. */
    fun getNotes(): List<Note>

    fun getNotesWithStatusNotZero(): List<Note>

    /** Notes not marked deleted of one book, or of the current language's books when bookId is "". */
    fun getAllNotesLD(bookId: String): LiveData<List<Note>>

    fun updateNoteStatus(status: Int, bookId: String, pieceId: String, offsetStart: Int, offsetEnd: Int)

    fun updateFlagStatus(flag: String)

    fun deleteByRange(range: BookPieceRange)

    fun deleteByFlag(flag: String)

    fun getAll(): List<Note>

    /** After an upload: removes the rows marked deleted and marks the others as synced. */
    fun clearSynced()

    fun deleteAll()
}
