/*
 * Describes a span within one book piece by start and end offsets; equality compares all four
 * fields.
 */
package app.book.data

/**
 * 表示书籍中的一个范围（包含起始和结束位置）。
 */
data class BookPieceRange(
    @JvmField
    val bookId: String,
    @JvmField
    val pieceId: String,
    @JvmField
    val offsetStart: Int,
    @JvmField
    val offsetEnd: Int
) {
    override fun toString(): String {
        return "BPSE(bookId=$bookId, pieceId=$pieceId, offsetStart=$offsetStart, offsetEnd=$offsetEnd)"
    }
}
