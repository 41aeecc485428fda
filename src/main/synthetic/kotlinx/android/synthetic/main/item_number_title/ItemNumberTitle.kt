// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout item_number_title (receivers: LayoutContainer).
package kotlinx.android.synthetic.main.item_number_title

import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import org.ElvaNor.CAGLite.R

val LayoutContainer.tv_number: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_number)
val LayoutContainer.tv_title: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_title)
