// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout item_number_title:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.item_number_title

import android.widget.TextView
import carbon.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import org.ElvaNor.CAGLite.R

val LayoutContainer.tv_number: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_number)
val LayoutContainer.tv_title: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_title)
