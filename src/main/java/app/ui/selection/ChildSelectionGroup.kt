/*
 * Tracks one selected child of a view group. Every child present at construction gets a click
 * listener that unselects the old child, records the clicked index, selects the new child through
 * the selection callback and then reports the index. select does the same from code but does not
 * report the index, and notifySelection repaints the state of every child.
 */
package app.ui.selection

import android.view.View
import android.view.ViewGroup

class ChildSelectionGroup(val viewGroup: ViewGroup) {

    /**
     * Starts at 0, so the first child counts as selected before any click.
     */
    var selectedIndex = 0
    var selectionListener: ((view: View, isSelected: Boolean) -> Unit)? = null
    var indexListener: ((index: Int) -> Unit)? = null

    /**
     * Children added after construction get no listener.
     */
    init {
        val count = viewGroup.childCount
        for (index in 0 until count) {
            val child = viewGroup.getChildAt(index)
            child.setOnClickListener(ChildClickListener(viewGroup, this))
        }
    }

    fun select(index: Int) {
        selectionListener?.apply {
            invoke(viewGroup.getChildAt(selectedIndex), false)
        }
        selectionListener?.apply {
            invoke(viewGroup.getChildAt(index), true)
        }
        selectedIndex = index
    }

    fun notifySelection() {
        val count = viewGroup.childCount
        for (index in 0 until count) {
            val child = viewGroup.getChildAt(index)
            selectionListener?.invoke(child, index == selectedIndex)
        }
    }

    class ChildClickListener(val group: ViewGroup, val owner: ChildSelectionGroup) : View.OnClickListener {

        override fun onClick(v: View?) {
            owner.selectionListener?.apply {
                invoke(owner.viewGroup.getChildAt(owner.selectedIndex), false)
            }

            val index = group.indexOfChild(v)
            owner.selectedIndex = index
            owner.selectionListener?.apply {
                invoke(this@ChildClickListener.owner.viewGroup.getChildAt(index), true)
            }
            owner.indexListener?.invoke(index)
        }
    }
}
