package app.book.data.dao

import androidx.lifecycle.LiveData
import app.book.data.BookPiece
import app.book.data.Language
import org.ElvaNor.book.entity.RecentRead

/** The reading history (app.book.data.RecentReadDaoImpl). */
interface RecentReadDao {
    fun insert(recentRead: RecentRead)

    /** The history of one language, latest first. */
    fun getFlowByLang(lang: String): LiveData<List<RecentRead>>

    fun deleteByLang(language: Language)

    fun deleteByKey(bookPiece: BookPiece)

    fun deleteByBook(bookId: String, lang: String)
}
