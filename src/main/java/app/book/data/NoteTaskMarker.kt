/*
 * Declares an empty marker interface that adds no members to implementers.
 */
package app.book.data

interface NoteTaskMarker
