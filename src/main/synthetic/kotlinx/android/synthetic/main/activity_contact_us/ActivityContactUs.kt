// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout activity_contact_us:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.activity_contact_us

import android.app.Activity
import androidx.viewpager3.widget.ViewPager3
import org.ElvaNor.CAGLite.R

val Activity.view_pager: ViewPager3 get() = findViewById<ViewPager3>(R.id.view_pager)
