/*
 * Finishes the About activity whenever the bound view is clicked.
 */
package app.more

import android.view.View
import org.ElvaNor.more.AboutUsActivity

class AboutCloseClick(private val activity: AboutUsActivity) : View.OnClickListener {
    override fun onClick(v: View?) = activity.finish()
}
