// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout layout_live_chat_button (View receivers):
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.layout_live_chat_button.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.ElvaNor.CAGLite.R

val View.iv_icon: ImageView get() = findViewById<ImageView>(R.id.iv_icon)
val View.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
