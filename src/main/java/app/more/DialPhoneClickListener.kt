/*
 * On click, dials the phone string given at construction after removing everything but '+' and
 * digits.
 */
package app.more

import android.view.View
import app.view2.ActivityUtils
import org.ElvaNor.arch.api.model.GospelhotlineModel
import org.ElvaNor.more.GospelHotlineFragment

class DialPhoneClickListener(private val phone: String?, i: Int, private val adapter: GospelHotlineFragment.GospelHotlineAdapter, bean: GospelhotlineModel.ListBean) : View.OnClickListener {
    override fun onClick(v: View) {
        try {
            // A null phone makes !! throw inside the try, so the click does nothing.
            adapter.fragment.startActivity(ActivityUtils.phoneIntent(phone!!.replace("[^+0-9]".toRegex(), "")))
        } catch (e: Exception) {
        }
    }

}
