/*
 * When run, deletes the given bookmarks from the book database with one delete-by-flag call per
 * bookmark.
 */
package app.book.data

import org.ElvaNor.arch.api.model.Bookmark
import org.ElvaNor.book.dao.BookDatabase

class BookmarkDeleteTask(
    private val bookmarks: List<Bookmark>
) : Runnable {
    override fun run() {
        bookmarks.forEach { bookmark ->
            BookDatabase.instance.bookmarkDao().deleteByFlag(bookmark.flag)
        }
    }
}
