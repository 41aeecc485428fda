/*
 * Identifies one piece of a book by its book id and piece id.
 */
package app.book.data

/**
 * 表示书籍中的一个片段。
 */
data class BookPiece(
    @JvmField
    val bookId: String,
    @JvmField
    val pieceId: String
) {
    override fun toString(): String {
        return "BP(bookId=$bookId, pieceId=$pieceId)"
    }
}
