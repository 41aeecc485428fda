/*
 * Holds a single note in one read-only property.
 */
package app.note.model

import org.ElvaNor.arch.api.model.Note

class NoteWrapper(val note: Note)
