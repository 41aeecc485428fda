/*
 * One book's saved reading position: the piece and an offset.
 */
package org.ElvaNor.book.entity

import androidx.room.Entity

/**
 * bookId alone is the key, so each book has at most one row.
 */
@Entity(primaryKeys = ["bookId"])
data class LastRead(
	val bookId: String,
	val pieceId: String,
	val position: Int
)
