/*
 * Mirrors a row's checkbox into the adapter. Checking adds the label flag to selectLabelFlags and
 * queues an add op, and unchecking removes the flag and queues a remove op. noteLabelMemo applies
 * the queued ops later, when it is flushed.
 */
package app.book.label.ui

import android.widget.CompoundButton
import app.book.label.sync.NoteLabelOp
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.book.view.EditLabelAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class LabelCheckedListener(
    private val holder: ScreenViewHolder,
    private val adapter: EditLabelAdapter,
    holder1: ScreenViewHolder,
    label: Label
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // selectLabelFlags must be an ArrayList at runtime, or the cast throws. Ops are only
        // queued, so checking then unchecking a row leaves two ops, 0 then 1, and the flush ends
        // with the label removed.
        if (isChecked) {
            (adapter.selectLabelFlags as ArrayList<String>)
                .add(adapter.getLabel(holder.adapterPosition).flag)
            adapter.noteLabelMemo.pending.add(
                NoteLabelOp(
                    0, adapter.noteFlag,
                    adapter.differ.currentList[holder.adapterPosition].flag
                )
            )
        } else {
            (adapter.selectLabelFlags as ArrayList<String>)
                .remove(adapter.getLabel(holder.adapterPosition).flag)
            adapter.noteLabelMemo.pending.add(
                NoteLabelOp(
                    1,
                    adapter.noteFlag,
                    adapter.differ.currentList[holder.adapterPosition].flag
                )
            )
        }
    }
}
