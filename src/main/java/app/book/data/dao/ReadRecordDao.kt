package app.book.data.dao

import org.ElvaNor.book.entity.ReadRecord

/** Reading positions kept per book piece. */
interface ReadRecordDao {
    /** The latest record of the piece, or null. */
    fun findByBookId(bookId: String, pieceId: String): ReadRecord?
}
