package org.ElvaNor.book.view

import android.widget.EditText
import app.book.label.sync.NoteLabelOp
import app.common.UiUtils
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * Stores the label named in the last (new label) row under a new flag, checks it for the note,
 * and puts a fresh empty row below it.
 */
class DoFocusLambda2(
    private val holder: ScreenViewHolder,
    private val adapter: EditLabelAdapter,
    hasFocus: Boolean,
    holder1: ScreenViewHolder
) : (String) -> Unit {
    override fun invoke(name: String) {
        val label = with(UiUtils) { BookDatabase.instance.labelDao().insertLabel(UiUtils.createFlag(), name) }
        holder.containerView.findViewById<EditText>(R.id.et_label).setText("")
        (adapter.selectLabelFlags as ArrayList<String>).add(label.flag)
        adapter.noteLabelMemo.pending.add(NoteLabelOp(0, adapter.noteFlag, label.flag))
        val list = ArrayList(adapter.getCurrentList())
        list.add(list.size - 1, label)
        list[list.size - 1] = Label()
        adapter.submitList(list)
        adapter.onLabelsChanged?.invoke()
    }
}
