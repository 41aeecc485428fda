/*
 * Handles focus on a label's edit field. Gaining focus reports true to focusCallback and puts the
 * cursor at the end, while losing focus posts FocusCheckRunnable and then commits the typed text.
 * Non-blank text in the last row goes to ensureUniqueName under a new flag, changed text in
 * another row goes under that row's flag, and a blank row gets its stored name back.
 */
package app.book.label.ui

import android.text.Editable
import android.view.View
import android.widget.EditText
import app.common.UiUtils
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.book.R
import org.ElvaNor.book.view.DoFocusLambda2
import org.ElvaNor.book.view.DoFocusLambda3
import org.ElvaNor.book.view.EditLabelAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class LabelFocusChangeListener(
    private val adapter: EditLabelAdapter,
    private val holder: ScreenViewHolder,
    label: Label
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (adapter.recyclerView.isComputingLayout) {
            return
        }
        if (hasFocus) {
            val focusCallback = adapter.focusCallback
            if (focusCallback != null) {
                focusCallback.invoke(true)
            }
            val editText = holder.containerView.findViewById<EditText>(R.id.et_label)
            if (editText != null) {
                // setSelection at the text length puts the cursor after the last character; for
                // example, a length of 4 places it at index 4.
                holder.containerView.findViewById<EditText>(R.id.et_label)
                    .setSelection(editText.length())
            }
        } else {
            // Posting defers the check until focus has settled, so a move to another row does not
            // report false.
            adapter.recyclerView.post(
                FocusCheckRunnable(adapter, hasFocus, holder)
            )
        }
        if (!hasFocus && holder.layoutPosition != -1) {
            // The last row with non-blank trimmed text is treated as new. UiUtils.createFlag gives
            // it a fresh flag, and the early return skips the rename checks below.
            if (holder.layoutPosition == adapter.itemCount - 1
                && holder.containerView.findViewById<EditText>(R.id.et_label)
                    .text.trim().length > 0
            ) {
                val id = UiUtils.createFlag()
                val editText =
                    holder.containerView.findViewById<EditText>(R.id.et_label)
                adapter.ensureUniqueName(
                    holder, id,
                    editText.text.trim().toString(), DoFocusLambda2(holder, adapter, hasFocus, holder)
                )
                return
            }
            if (holder.containerView.findViewById<EditText>(R.id.et_label)
                    .text.trim().length > 0
            ) {
                // Only a real change is passed on. A stored name of Work with the text '  Work '
                // trims to Work, so nothing happens.
                if ((adapter.getCurrentList()[holder.layoutPosition] as Label).name
                    != holder.containerView.findViewById<EditText>(R.id.et_label)
                        .text.trim().toString()
                ) {
                    val flag =
                        (adapter.getCurrentList()[
                            holder.layoutPosition
                        ] as Label).flag
                    val editText =
                        holder.containerView.findViewById<EditText>(R.id.et_label)
                    adapter.ensureUniqueName(
                        holder, flag, editText.text.trim()
                            .toString(), DoFocusLambda3(holder, adapter, hasFocus, holder)
                    )
                }
            } else {
                // Blank text is never saved. For example, '   ' trims to empty, so the field is
                // refilled with the stored name.
                holder.containerView.findViewById<EditText>(R.id.et_label).text = Editable.Factory.getInstance().newEditable(
                    (
                            adapter.getCurrentList()[
                                holder.layoutPosition
                            ] as Label
                            ).name
                )
            }
        }
    }
}
