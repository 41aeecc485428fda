package org.ElvaNor.book.view

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.book.label.sync.LabelOpBatch
import app.book.label.ui.EditTextClickListener
import app.book.label.ui.LabelCheckedListener
import app.book.label.ui.LabelDeleteClickListener
import app.book.label.ui.LabelFocusChangeListener
import app.view2.visible
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.book.R
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

/**
 * The labels of the note [noteFlag] for editing: each row is a label name that can be renamed,
 * checked for the note and swiped away to delete it; the last row (a label without flag) adds a
 * new one. Checking and unchecking is queued in [noteLabelMemo] until the note is saved.
 */
class EditLabelAdapter(
    val noteFlag: String,
    val noteLabelMemo: LabelOpBatch,
    diffCallback: DiffUtil.ItemCallback<Label>
) : ScreenListAdapter<Label>(diffCallback) {

    lateinit var recyclerView: RecyclerView

    /** Flags of the labels checked for the note. */
    var selectLabelFlags: List<String> = ArrayList()

    /** Told when a label field gains (true) or the list loses (false) the focus. */
    var focusCallback: ((Boolean) -> Unit)? = null

    /** Told when labels were added or deleted. */
    var onLabelsChanged: (() -> Unit)? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun getItemLayoutId(): Int = R.layout.item_edit_label

    fun getLabel(position: Int): Label = getItem(position)

    override fun bindItem(holder: ScreenViewHolder?, item: Label) {
        holder ?: return
        val isNew = item.flag.isEmpty()
        val check = holder.containerView.findViewById<CheckBox>(R.id.cb_check)
        val edit = holder.containerView.findViewById<EditText>(R.id.et_label)
        check.setOnCheckedChangeListener(null)
        check.isChecked = item.flag in selectLabelFlags
        check.visible(!isNew)
        holder.containerView.findViewById<ImageView>(R.id.iv_add).visible(isNew)
        holder.containerView.findViewById<SwipeMenuLayout>(R.id.sml_item_root).isSwipeEnable = !isNew
        edit.setText(item.name)
        edit.onFocusChangeListener = LabelFocusChangeListener(this, holder, item)
        edit.setOnClickListener(EditTextClickListener(holder))
        check.setOnCheckedChangeListener(LabelCheckedListener(holder, this, holder, item))
        holder.containerView.findViewById<View>(R.id.tv_delete)
            .setOnClickListener(LabelDeleteClickListener(holder, this, holder, item))
    }

    /** Puts the cursor into the name field of row [position] and shows the keyboard. */
    fun focusEditTextAt(position: Int) {
        val holder = recyclerView.findViewHolderForAdapterPosition(position) as? ScreenViewHolder ?: return
        val edit = holder.containerView.findViewById<EditText>(R.id.et_label)
        edit.requestFocus()
        KeyboardUtils.showSoftInput(edit)
    }

    /**
     * Hands [name] to [onNamed] when no other label has it. A name already taken is refused with
     * a message, and the row's field goes back to the label's own name.
     */
    fun ensureUniqueName(holder: ScreenViewHolder, flag: String, name: String, onNamed: (String) -> Unit) {
        if (getCurrentList().any { it.flag != flag && it.flag.isNotEmpty() && it.name == name }) {
            ToastUtils.showShort(R.string.book_note_label_exist)
            val own = getCurrentList().firstOrNull { it.flag == flag }?.name ?: ""
            holder.containerView.findViewById<EditText>(R.id.et_label).setText(own)
            return
        }
        onNamed(name)
    }
}
