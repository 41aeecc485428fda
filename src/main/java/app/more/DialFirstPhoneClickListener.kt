/*
 * On click, dials the entry's first phone number after removing everything but '+' and digits, so
 * "+12 (34) 56-78" becomes "+12345678". Any exception leaves the click without effect.
 */
package app.more

import android.view.View
import app.view2.ActivityUtils
import org.ElvaNor.arch.api.model.GospelhotlineModel
import org.ElvaNor.more.GospelHotlineFragment

class DialFirstPhoneClickListener(private val adapter: GospelHotlineFragment.GospelHotlineAdapter, private val bean: GospelhotlineModel.ListBean) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            adapter.fragment.startActivity(ActivityUtils.phoneIntent(bean.phone[0].replace("[^+0-9]".toRegex(), "")))
        } catch (e: Exception) {
        }
    }

}
