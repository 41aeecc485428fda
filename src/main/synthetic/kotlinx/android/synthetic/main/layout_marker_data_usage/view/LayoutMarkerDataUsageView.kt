// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout layout_marker_data_usage (View receivers):
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.layout_marker_data_usage.view

import android.view.View
import android.widget.TextView
import org.ElvaNor.CAGLite.R

val View.tv_content: TextView get() = findViewById<TextView>(R.id.tv_content)
