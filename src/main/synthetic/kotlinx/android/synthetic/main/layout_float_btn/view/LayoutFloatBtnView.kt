// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout layout_float_btn (View receivers):
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.layout_float_btn.view

import android.view.View
import android.widget.ImageView
import carbon.custom.BadgeView
import org.ElvaNor.CAGLite.R

val View.badge_view: BadgeView get() = findViewById<BadgeView>(R.id.badge_view)
val View.iv_image: ImageView get() = findViewById<ImageView>(R.id.iv_image)
