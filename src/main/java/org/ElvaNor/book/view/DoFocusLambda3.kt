package org.ElvaNor.book.view

import android.widget.EditText
import app.common.UiUtils
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/** Renames the label of its row to the name it is given. */
class DoFocusLambda3(
    private val holder: ScreenViewHolder,
    private val adapter: EditLabelAdapter,
    hasFocus: Boolean,
    holder1: ScreenViewHolder
) : (String) -> Unit {
    override fun invoke(name: String) {
        val position = holder.layoutPosition
        if (position < 0) return
        val old = adapter.getLabel(position)
        val label = with(UiUtils) { BookDatabase.instance.labelDao().insertLabel(old.flag, name) }
        holder.containerView.findViewById<EditText>(R.id.et_label).setText(label.name)
        val list = ArrayList(adapter.getCurrentList())
        list[position] = label.copy()
        adapter.submitList(list)
    }
}
