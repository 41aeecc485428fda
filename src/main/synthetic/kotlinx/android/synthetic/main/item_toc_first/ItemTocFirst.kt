// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout item_toc_first (receivers: LayoutContainer).
package kotlinx.android.synthetic.main.item_toc_first

import android.widget.TextView
import carbon.custom.RotateButton
import kotlinx.android.extensions.LayoutContainer
import org.ElvaNor.CAGLite.R

val LayoutContainer.tv_title: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_title)
val LayoutContainer.btn_rotate: RotateButton get() = containerView!!.findViewById<RotateButton>(R.id.btn_rotate)
