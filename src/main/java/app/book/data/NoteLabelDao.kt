package app.book.data

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.model.NoteLabel

/** The NoteLabel table of book.db, the links of notes to labels (app.book.data.dao.NoteLabelDaoImpl). */
interface NoteLabelDao {
    fun saveNoteLabel(noteLabel: NoteLabel)

    fun removeAll(noteLabels: List<NoteLabel>)

    fun remove(noteLabel: NoteLabel)

    fun getNoteLabel(noteFlag: String, labelFlag: String): NoteLabel?

    /** Links not marked deleted. */
    fun getActiveLabels(): List<NoteLabel>

    fun getNonZeroStatusLabels(): List<NoteLabel>

    fun getAllNoteLabelsLD(): LiveData<List<NoteLabel>>

    fun getNoteLabelsByNote(noteFlag: String): List<NoteLabel>

    /** The links to one label. */
    fun getTagByFlags(labelFlag: String): List<NoteLabel>

    fun deleteByFlag(flag: String)

    fun getAll(): List<NoteLabel>

    /** After an upload: removes the rows marked deleted and marks the others as synced. */
    fun clearSynced()

    fun deleteAll()
}
