package app.util.compare

/**
 * Comparisons for sorting lists.
 */
object CollectionUtils {
    /** Natural string order, with null before any string. */
    @JvmStatic
    fun compareStrings(a: String?, b: String?): Int = compareValues(a, b)
}
