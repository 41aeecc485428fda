package org.ElvaNor.arch.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * A list of [items] whose rows can be picked in multi-select mode: the picked ones are
 * [selectedItems], and [listener] hears of clicks and selection changes.
 */
abstract class BaseSelectAdapter<T> : RecyclerView.Adapter<ScreenViewHolder>() {

    interface SelectListener<T> {
        /** A row was clicked outside multi-select. */
        fun onItemAdded(position: Int, item: T?)

        /** The row's own action (for example its delete button) was clicked. */
        fun onItemChanged(position: Int, item: T?)

        /** The selection now holds [selectNum] rows. */
        fun onItemRemoved(selectNum: Int)

        /** No rows are left to select. */
        fun onSelectionCleared()
    }

    @JvmField
    val items: MutableList<T> = ArrayList()

    @JvmField
    val selectedItems: MutableList<T> = ArrayList()

    @JvmField
    var listener: SelectListener<T>? = null

    @JvmField
    var multiSelect = false

    abstract fun getLayoutId(): Int

    abstract fun bindItem(holder: ScreenViewHolder, item: T)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder =
        ScreenViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(), parent, false))

    override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) = bindItem(holder, items[position])

    override fun getItemCount(): Int = items.size
}
