/*
 * Checks how Paginator counts pages and which page it starts on.
 */
package app.video.ui

import org.junit.Assert.assertEquals
import org.junit.Test

class PaginatorTest {
    @Test
    fun pagesRoundUpAndEmptyListsHaveNone() {
        // 25 items at 10 per page give pages of 10, 10 and 5, so three pages. 20 items fill
        // exactly two pages.
        val paginator = Paginator((1..25).toList(), 10)
        assertEquals(3, paginator.pageCount)
        assertEquals(1, paginator.currentPage)
        assertEquals(2, Paginator((1..20).toList(), 10).pageCount)
        // A null list has no pages, and its current page is 0 rather than 1.
        val empty = Paginator<Int>(null, 10)
        assertEquals(0, empty.pageCount)
        assertEquals(0, empty.currentPage)
    }
}
