package org.ElvaNor.arch.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * A list adapter with a multi-select mode: rows of [getLayoutId] bound by [bindItem], the items
 * picked in [selectedItems], and a [listener] that hears taps, swipes and selection changes.
 */
abstract class BaseSelectAdapter<T> : RecyclerView.Adapter<ScreenViewHolder>() {

    @JvmField
    val items: MutableList<T> = ArrayList()

    val selectedItems: MutableList<T> = ArrayList()

    var multiSelect = false

    var listener: SelectListener<T>? = null

    abstract fun getLayoutId(): Int

    abstract fun bindItem(holder: ScreenViewHolder, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder =
        ScreenViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false))

    override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) = bindItem(holder, items[position])

    override fun getItemCount(): Int = items.size

    interface SelectListener<T> {
        /** A row was opened. */
        fun onItemAdded(position: Int, item: T?)

        /** A row's delete was chosen (swipe menu). */
        fun onItemChanged(position: Int, item: T?)

        /** The selection now holds [selectNum] rows. */
        fun onItemRemoved(selectNum: Int)

        /** The list became empty. */
        fun onSelectionCleared()
    }
}
