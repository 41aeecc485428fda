package app.book.data

import androidx.lifecycle.LiveData
import org.ElvaNor.arch.api.model.Bookmark

interface BookmarkDao {
    fun getBookmark(bookId: String?, pieceId: String?, position: Int): Bookmark?

    /** Bookmarks not marked deleted (status 2), newest flag first. */
    fun getUnarchivedBookmarks(): List<Bookmark>

    fun getModifiedBookmarks(): List<Bookmark>

    /** Bookmarks not marked deleted of one book, or of the current language's books when bookId is "". */
    fun getBookmarks(bookId: String): LiveData<List<Bookmark>>

    fun insert(bookmark: Bookmark)

    fun updateBookmarkStatus(status: Int, bookId: String, pieceId: String, position: Int)

    fun deleteByPosition(position: BookPiecePosition)

    /**
     * Flag may be null; BookmarkDeleteTask passes bookmark.flag unchanged.
     */
    fun deleteByFlag(flag: String?)

    fun getAll(): List<Bookmark>

    /** After an upload: removes the rows marked deleted and marks the others as synced. */
    fun clearSynced()

    fun deleteAll()
}
