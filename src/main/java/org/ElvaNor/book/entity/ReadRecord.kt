/*
 * One logged reading position; many rows may share a book.
 */
package org.ElvaNor.book.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the next key on insert.
 */
@Entity
data class ReadRecord(
	val bookId: String,
	val pieceId: String,
	val position: Int,
	@PrimaryKey(autoGenerate = true) val id: Int = 0
)
