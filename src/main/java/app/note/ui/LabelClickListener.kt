package app.note.ui

import android.view.View
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.book.fragment.LabelListAdapter

internal class LabelClickListener(private val adapter: LabelListAdapter, val label: Label) :
    View.OnClickListener {
    /**
     * The label flag goes to the callback only if one is set. The screen is then closed by a back
     * press, but only while an activity is attached.
     */
    override fun onClick(v: View) {
        if (null != adapter.fragment.onLabelSelected) {
            (adapter.fragment.onLabelSelected)!!(label.flag)
        }
        if (adapter.fragment.activity != null) {
            adapter.fragment.activity!!.onBackPressed()
        }
    }
}
