package app.book.data

interface BookmarkDao {
    /**
     * Flag may be null; BookmarkDeleteTask passes bookmark.flag unchanged.
     */
    fun deleteByFlag(flag: String?)
}
