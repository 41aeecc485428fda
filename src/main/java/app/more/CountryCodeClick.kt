/*
 * Returns the tapped country's code to the caller. It puts the code as "countryCode" into the
 * outer activity's own intent, sets that intent as an OK result and finishes the activity.
 */
package app.more

import android.app.Activity
import android.view.View
import org.ElvaNor.more.CountryCodeActivity

class CountryCodeClick(
    private val adapter : CountryCodeActivity.CountryCodeAdapter,
    private val item : CountryCodeActivity.Country
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val data = adapter.outer.intent.apply {
            putExtra("countryCode", item.code)
        }
        adapter.outer.setResult(Activity.RESULT_OK, data)
        adapter.outer.finish()
    }
}
