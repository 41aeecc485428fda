/*
 * On click, passes the label's flag to the fragment's labelSelectedListener when one is set, then
 * calls onBackPressed on the host activity if the fragment is still attached.
 */
package app.note.ui

import android.view.View
import org.ElvaNor.arch.api.model.Label
import org.ElvaNor.book.fragment.LabelListFragment

internal class LabelClickListener(private val fragment: LabelListFragment, val label: Label) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (null != fragment.labelSelectedListener) {
            (fragment.labelSelectedListener)!!(label.flag)
        }
        if (fragment.activity != null) {
            fragment.activity!!.onBackPressed()
        }
    }
}
