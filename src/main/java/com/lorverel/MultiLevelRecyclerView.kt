package com.lorverel

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.list.model.RecyclerViewItem

/**
 * A list of a MultiLevelAdapter whose rows open and close: opening a row puts its children
 * right below it, closing it takes away its children and theirs. A tap on a row with children
 * toggles it, through [itemTouchListener]; adapters with their own click handling remove that.
 */
class MultiLevelRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /** Toggles the tapped row. */
    var itemTouchListener: OnItemTouchListener? = null

    init {
        if (layoutManager == null) layoutManager = LinearLayoutManager(context)
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean = true
        })
        itemTouchListener = object : SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val child = rv.findChildViewUnder(e.x, e.y)
                if (child != null && detector.onTouchEvent(e)) {
                    val position = rv.getChildAdapterPosition(child)
                    if (position != NO_POSITION) toggle(position)
                }
                return false
            }
        }.also { addOnItemTouchListener(it) }
    }

    private val items: MutableList<RecyclerViewItem>?
        get() = (adapter as? MultiLevelAdapter)?.items

    /** Opens the row at [position] when closed, else closes it. */
    fun toggle(position: Int) {
        val item = items?.getOrNull(position) ?: return
        if (item.isExpanded) collapse(position) else expand(position)
    }

    /** Puts the children of the row at [position] below it. */
    fun expand(position: Int) {
        val list = items ?: return
        val item = list.getOrNull(position) ?: return
        val children = item.children
        if (item.isExpanded || children.isNullOrEmpty()) return
        item.isExpanded = true
        list.addAll(position + 1, children)
        adapter?.notifyItemRangeInserted(position + 1, children.size)
    }

    /** Takes away the rows below the row at [position] that lie deeper than it. */
    fun collapse(position: Int) {
        val list = items ?: return
        val item = list.getOrNull(position) ?: return
        if (!item.isExpanded) return
        item.isExpanded = false
        var end = position + 1
        while (end < list.size && list[end].level > item.level) {
            list[end].isExpanded = false
            end++
        }
        val count = end - position - 1
        if (count > 0) {
            list.subList(position + 1, end).clear()
            adapter?.notifyItemRangeRemoved(position + 1, count)
        }
    }

    /**
     * Opens the path of rows given by their indexes, each counted among its parent's children
     * (the first among the top rows), and returns the list position of the last one.
     */
    fun expandTo(vararg path: Int): Int {
        val list = items ?: return NO_POSITION
        var position = NO_POSITION
        var siblings: List<RecyclerViewItem> = list.filter { it.level == list.firstOrNull()?.level }
        for ((depth, index) in path.withIndex()) {
            val item = siblings.getOrNull(index) ?: return position
            position = list.indexOf(item)
            if (depth < path.size - 1) {
                expand(position)
                siblings = item.children ?: return position
            }
        }
        return position
    }
}
