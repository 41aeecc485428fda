// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout item_number_title (View receivers).
package kotlinx.android.synthetic.main.item_number_title.view

import android.view.View
import android.widget.TextView
import org.ElvaNor.CAGLite.R

val View.tv_number: TextView get() = findViewById<TextView>(R.id.tv_number)
val View.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
