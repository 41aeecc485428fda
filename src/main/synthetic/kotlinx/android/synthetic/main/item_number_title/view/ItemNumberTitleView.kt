// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout item_number_title (View receivers):
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.item_number_title.view

import android.view.View
import android.widget.TextView
import carbon.widget.TextView
import org.ElvaNor.CAGLite.R

val View.tv_number: TextView get() = findViewById<TextView>(R.id.tv_number)
val View.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
