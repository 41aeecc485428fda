// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout item_recent_read (View receivers).
package kotlinx.android.synthetic.main.item_recent_read.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.ElvaNor.CAGLite.R

val View.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
val View.tv_book_name: TextView get() = findViewById<TextView>(R.id.tv_book_name)
val View.tv_date: TextView get() = findViewById<TextView>(R.id.tv_date)
val View.iv_menu: ImageView get() = findViewById<ImageView>(R.id.iv_menu)
