package org.ElvaNor.book.dao

import app.book.data.dao.RecentReadDao
import org.ElvaNor.book.entity.RecentRead

/** Keeps one history entry per book and language (RecentRead's key): the older one gives way. */
fun RecentReadDao.insertRecentRead(read: RecentRead) {
    deleteByBook(read.bookId, read.lang)
    insert(read)
}
