/*
 * Deletes the label in the tapped row. It closes the swipe menu, updates the label and its note
 * links in the database, then removes the row from the adapter list and calls onLabelsChanged.
 * With G0() true, rows are marked with status 2 instead of removed, except those already at status
 * 3.
 */
package app.book.label.ui

import android.view.View
import android.widget.EditText
import app.book.data.UpdateStatus
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.book.R
import org.ElvaNor.book.dao.BookDatabase
import org.ElvaNor.book.view.EditLabelAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class LabelDeleteClickListener(
    private val holder: ScreenViewHolder,
    private val adapter: EditLabelAdapter,
    holder1: ScreenViewHolder,
    label: Label
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The list must not change while the RecyclerView is computing layout, so the tap is
        // dropped at that point.
        if (adapter.recyclerView.isComputingLayout) {
            return
        }
        val label = adapter.getLabel(holder.layoutPosition)
        holder.containerView.findViewById<SwipeMenuLayout>(R.id.sml_item_root).quickClose()
        holder.containerView.findViewById<EditText>(R.id.et_label).clearFocus()

        val database = BookDatabase.instance
        val labelDao = database.labelDao()
        val flag = label.flag
        val labelBean = labelDao.getLabel(flag)
        // A missing label row, or a null or blank flag, skips all database work, but the row is
        // still removed from the list below.
        if (labelBean != null) {
            val beanFlag = labelBean.flag
            if (beanFlag != null) {
                if (!beanFlag.isBlank()) {
                    // with G0() set, a label not in status 3 is marked with status 2 instead of deleted
                    if (d0.m.t.a.p.m.b1.a.G0() && labelBean.status != 3) {
                        // Example with G0() true: status 0 is updated to 2, status 2 is left as it
                        // is, and status 3 goes to the delete branch.
                        if (labelBean.status != 2) {
                            labelDao.update(UpdateStatus(flag, 2))
                        }
                    } else {
                        labelDao.delete(Label(flag))
                    }
                    // remove the note labels bound to this label
                    val story = database.noteLabelDao()
                    val tagByFlags = story.getTagByFlags(flag)
                    if (d0.m.t.a.p.m.b1.a.G0()) {
                        // Note labels at status 3 are deleted, those at 2 are kept unchanged, and
                        // any other status is set to 2 and saved.
                        tagByFlags.forEach {
                            when (it.status) {
                                3 -> {
                                    story.remove(it)
                                }
                                2 -> {}
                                else -> {
                                    it.status = 2
                                    story.saveNoteLabel(it)
                                }
                            }
                        }
                    } else {
                        story.removeAll(tagByFlags)
                    }
                }
            }
        }
        val selectLabelFlags = adapter.selectLabelFlags
        (selectLabelFlags as ArrayList<String>).remove(label.flag)
        // The row is dropped from a copy, so the current list is never mutated in place before
        // submitList.
        val newList = ArrayList<Label>(adapter.getCurrentList())
        newList.removeAt(holder.layoutPosition)
        adapter.submitList(newList)
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(com.blankj.utilcode.util.ActivityUtils.getTopActivity())
        adapter.onLabelsChanged?.invoke()
    }
}
