// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout contactus_list_notice (View receivers):
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.contactus_list_notice.view

import android.view.View
import android.widget.TextView
import org.ElvaNor.CAGLite.R

val View.tv_content: TextView get() = findViewById<TextView>(R.id.tv_content)
