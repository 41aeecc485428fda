/*
 * Pairs a note with its checked state as two read-only properties.
 */
package app.note.model

import org.ElvaNor.arch.api.model.Note

class NoteSelection(val note: Note, val checked: Boolean)
