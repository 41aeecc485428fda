/*
 * A recently read book, with its display name and date.
 */
package org.ElvaNor.book.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import app.common.LocaleUtil

/**
 * The key pairs bookId with lang, which defaults to the current API language, so each book gets
 * one row per language.
 */
@Entity(primaryKeys = ["bookId", "lang"])
data class RecentRead(
	val bookId: String,
	val pieceId: String,
	val bookName: String,
	@ColumnInfo(index = true) val idName: String,
	val position: Int,
	val date: String,
	val lang: String = LocaleUtil.getApiLang(),
	val id: Int = 0
)
