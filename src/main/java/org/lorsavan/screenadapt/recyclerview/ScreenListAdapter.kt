/*
 * A RecyclerView adapter backed by AsyncListDiffer. submitList hands a new list to the differ,
 * which diffs it with the given callback in the background and reports the changes through the
 * ListUpdateCallback. That callback shifts each position past the header before notifying the
 * RecyclerView. Adapter positions run as an optional header at 0, then the data items, then an
 * optional footer last. Header and footer exist only when their layout ids are non-null, and
 * count, view type and bind all apply the same one-row header offset.
 */
package org.lorsavan.screenadapt.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * Description:使用AsyncListDiffer来确定差异
 *
 * @param diffCallback DiffUtil.ItemCallback
 */
abstract class ScreenListAdapter<T>(
    diffCallback: DiffUtil.ItemCallback<T> = object : DiffUtil.ItemCallback<T>() {
        /**
         * This default treats no two items as the same, so any new list shows up as removing every
         * old row and inserting every new one, with no moves or in-place changes.
         */
        override fun areItemsTheSame(oldItem: T & Any, newItem: T & Any) = false
        override fun areContentsTheSame(oldItem: T & Any, newItem: T & Any) = false
    }
) : RecyclerView.Adapter<ScreenViewHolder>() {

    private val currentListListener = object : AsyncListDiffer.ListListener<T> {
        override fun onCurrentListChanged(
            previousList: List<T>, currentList: List<T>
        ) {
            // 当前列表变化时不做额外处理
        }
    }

    // Differ positions count data items only, so each callback adds one when a header is present.
    // For example, an insert at data index 0 notifies adapter position 1. No footer adjustment is
    // needed because the footer always follows the data.
    val differ: AsyncListDiffer<T> = AsyncListDiffer(object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(
                position.takeUnless { hasHeader() } ?: position + 1, count
            )
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position.takeUnless { hasHeader() } ?: position + 1, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(
                fromPosition.takeUnless { hasHeader() } ?: fromPosition + 1,
                toPosition.takeUnless { hasHeader() } ?: toPosition + 1
            )
        }

        override fun onChanged(position: Int, count: Int, payload: Any?) {
            notifyItemRangeChanged(
                position.takeUnless { hasHeader() } ?: position + 1, count, payload
            )
        }
    }, AsyncDifferConfig.Builder(diffCallback).build())

    init {

        differ.addListListener(currentListListener)

    }

    // Takes a data index, not an adapter position; onBindViewHolder removes the header offset
    // before calling it.
    open fun getItem(position: Int): T {
        return differ.currentList[position]
    }

    // For example, 5 items with both header and footer give 7 rows.
    override fun getItemCount(): Int {
        var size = differ.currentList.size
        if (hasHeader()) {
            size++
        }
        if (hasFooter()) {
            size++
        }

        return size
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            hasHeader() && position == 0 -> {
                VIEW_TYPE_HEADER
            }
            // Because itemCount includes both extra rows, with 5 items plus header and footer the
            // footer sits at position 6.
            hasFooter() && position == itemCount - 1 -> {
                VIEW_TYPE_FOOTER
            }
            else -> VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_HEADER -> onBindHeader(holder)
            VIEW_TYPE_ITEM -> {
                // Only item rows reach here, so subtracting the header offset always lands inside
                // the differ's list.
                val targetIndex = position.takeUnless { hasHeader() } ?: (position - 1)
                bindItem(holder, getItem(targetIndex))
            }
            VIEW_TYPE_FOOTER -> {
                onBindFooter(holder)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): ScreenViewHolder {

        val layoutRes = when (viewType) {
            VIEW_TYPE_HEADER -> {
                getHeaderLayoutId()
            }
            VIEW_TYPE_FOOTER -> {
                getFooterLayoutId()
            }
            VIEW_TYPE_ITEM -> {
                getItemLayoutId()
            }
            else -> {
                getItemLayoutId()
            }
        }

        val inflater = LayoutInflater.from(parent.context)
        // Header and footer types are only produced when their layout id is non-null, which is
        // what the !! relies on.
        val view = inflater.inflate(layoutRes!!, parent, false)
        return ScreenViewHolder(view)
    }


    // This is the list the differ last dispatched, so right after submitList it may still be the
    // previous list until the background diff completes.
    open fun getCurrentList(): List<T> {
        return differ.currentList
    }

    // A null list clears the data. Row notifications arrive later, through the differ's callback.
    open fun submitList(list: List<T>?) {
        differ.submitList(list)
    }

    fun hasHeader(): Boolean = getHeaderLayoutId() != null


    open fun getHeaderLayoutId(): Int? = null

    open fun getFooterLayoutId(): Int? = null

    open fun hasFooter(): Boolean = getFooterLayoutId() != null

    @LayoutRes
    abstract fun getItemLayoutId(): Int

    abstract fun bindItem(holder: ScreenViewHolder?, item: T)

    open fun onBindFooter(holder: ScreenViewHolder) {}

    open fun onBindHeader(holder: ScreenViewHolder) {}

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_FOOTER = 2
    }
}
