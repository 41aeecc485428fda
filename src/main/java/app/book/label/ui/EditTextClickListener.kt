/*
 * Focuses the label field of the tapped row and then shows the soft keyboard for that field, so
 * typing goes straight into it.
 */
package app.book.label.ui

import android.view.View
import android.widget.EditText
import org.ElvaNor.book.R
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class EditTextClickListener(private val holder: ScreenViewHolder)
    : View.OnClickListener {

    override fun onClick(v: View) {
        holder.containerView.findViewById<EditText>(R.id.et_label).requestFocus()
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(holder.containerView.findViewById<EditText>(R.id.et_label))
    }
}
