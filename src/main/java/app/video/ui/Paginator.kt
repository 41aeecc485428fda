/*
 * Splits a nullable list into pages of pageSize, rounding up; for example, 25 items at size 10
 * give 3 pages. An empty or null list gives 0 pages and page 0; otherwise currentPage starts at 1.
 */
package app.video.ui

class Paginator<T>(
    items: List<T>?,
    val pageSize: Int,
) {

    var pageCount: Int
    var currentPage = 0
    var items: List<T>

    init {
        this.items = items ?: ArrayList()
        if (this.items.isEmpty()) {
            currentPage = 0
            pageCount = 0
        } else {
            pageCount = this.items.size / pageSize
            if (this.items.size % pageSize > 0) {
                pageCount = pageCount + 1
            }
            currentPage = 1
        }
    }

}
