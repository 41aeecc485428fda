package app.list.model

/**
 * A row of a multi-level list (MultiLevelAdapter): its level, whether it is expanded, and the rows
 * under it.
 */
open class RecyclerViewItem(val level: Int) {

    var isExpanded: Boolean = false

    var children: List<RecyclerViewItem>? = null
        private set

    /** Adds the rows under this one; entries that are not rows are skipped. */
    fun addChildren(items: List<*>?) {
        if (items.isNullOrEmpty()) return
        children = (children ?: emptyList()) + items.filterIsInstance<RecyclerViewItem>()
    }

    fun hasChildren(): Boolean = !children.isNullOrEmpty()
}
