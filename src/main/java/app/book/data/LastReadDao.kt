package app.book.data

import org.ElvaNor.book.entity.LastRead

/** The last reading position of each book (app.book.data.dao.LastReadDaoImpl). */
interface LastReadDao {
    fun findByBookId(bookId: String?): LastRead?

    fun insert(lastRead: LastRead)
}
