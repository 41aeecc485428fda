/*
 * Pairs a flag with a status integer; LabelDao.update receives it.
 */
package app.book.data

data class UpdateStatus(
    @JvmField
    val flag: String,
    @JvmField
    val status: Int
) {
    override fun toString(): String {
        return "UpdateStatus(flag=$flag, status=$status)"
    }
}
