/*
 * Points to one position inside a book piece; data-class equality compares all three fields.
 */
package app.book.data

/**
 * 表示书籍中的一个位置点。
 */
data class BookPiecePosition(
    @JvmField
    val bookId: String,
    @JvmField
    val pieceId: String,
    @JvmField
    val position: Int
) {
    override fun toString(): String {
        return "BPP(bookId=$bookId, pieceId=$pieceId, position=$position)"
    }
}
