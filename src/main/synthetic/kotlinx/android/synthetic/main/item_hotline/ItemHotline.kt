// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout item_hotline:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.item_hotline

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import org.ElvaNor.CAGLite.R

val LayoutContainer.iv_country: ImageView get() = containerView!!.findViewById<ImageView>(R.id.iv_country)
val LayoutContainer.line: View get() = containerView!!.findViewById<View>(R.id.line)
val LayoutContainer.ll_phone: LinearLayout get() = containerView!!.findViewById<LinearLayout>(R.id.ll_phone)
val LayoutContainer.tv_country: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_country)
