// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout layout_top_menu (View receivers).
package kotlinx.android.synthetic.main.layout_top_menu.view

import android.view.View
import android.widget.ImageView
import org.ElvaNor.CAGLite.R

val View.status_bar_patch: View get() = findViewById<View>(R.id.status_bar_patch)
val View.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)
val View.iv_search: ImageView get() = findViewById<ImageView>(R.id.iv_search)
val View.iv_font: ImageView get() = findViewById<ImageView>(R.id.iv_font)
val View.iv_bookmark: ImageView get() = findViewById<ImageView>(R.id.iv_bookmark)
