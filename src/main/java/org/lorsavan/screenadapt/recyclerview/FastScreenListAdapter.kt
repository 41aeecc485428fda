/*
 * A RecyclerView adapter that binds a plain list by direct index, with an optional header row at
 * position 0 that exists only when a subclass returns a header layout id. Item count, view type
 * and binding all derive the header offset from hasHeader(), so every adapter position minus that
 * offset is an index into currentList. Subclasses supply the item layout and bindItem. Assigning
 * currentList sends no change notification by itself.
 */
package org.lorsavan.screenadapt.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Description:按索引直接绑定数据，支持可选的头部布局
 *
 * @param currentList 数据源
 */
abstract class FastScreenListAdapter<T>(
    var currentList: List<T>? = null
) : RecyclerView.Adapter<ScreenViewHolder>() {

    /**
     * A null list counts as zero rows, so a header with a null list gives a count of 1.
     */
    override fun getItemCount(): Int {
        var size = currentList?.size ?: 0
        if (hasHeader()) {
            size++
        }
        return size
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasHeader() && position == 0) {
            VIEW_TYPE_HEADER
        } else {
            VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: ScreenViewHolder, i: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_HEADER -> onBindHeader(holder)
            VIEW_TYPE_ITEM -> {
                // takeUnless yields i when there is no header and null otherwise, so the elvis
                // gives i - 1. For example, with a header, adapter position 3 binds
                // currentList[2]. The !! relies on getItemCount producing no item rows while the
                // list is null.
                val targetIndex = i.takeUnless { hasHeader() } ?: (i - 1)
                bindItem(holder, currentList!![targetIndex])
            }
            VIEW_TYPE_FOOTER -> {

            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ScreenViewHolder {

        // Header rows are only typed when getHeaderLayoutId is non-null, so for header and item
        // types the !! below always has a layout id.
        val layoutRes =
            when (viewType) {
                VIEW_TYPE_HEADER -> {
                    getHeaderLayoutId()
                }
                VIEW_TYPE_FOOTER -> {
                    null
                }
                VIEW_TYPE_ITEM -> {
                    getItemLayoutId()
                }
                else -> {
                    getItemLayoutId()
                }
            }

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(layoutRes!!, parent, false)
        return ScreenViewHolder(view)
    }


    /**
     * This is queried on every count, type and bind call, so an override of getHeaderLayoutId must
     * keep returning the same answer or positions shift between calls.
     */
    fun hasHeader(): Boolean = getHeaderLayoutId() != null

    @LayoutRes
    open fun getHeaderLayoutId(): Int? = null


    @LayoutRes
    abstract fun getItemLayoutId(): Int

    abstract fun bindItem(holder: ScreenViewHolder, item: T)

    open fun onBindHeader(holder: ScreenViewHolder) {}

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_FOOTER = 2
    }
}
