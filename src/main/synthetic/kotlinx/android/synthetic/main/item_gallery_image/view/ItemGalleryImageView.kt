// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout item_gallery_image (View receivers):
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.item_gallery_image.view

import android.view.View
import android.widget.ImageView
import org.ElvaNor.CAGLite.R

val View.iv_photo: ImageView get() = findViewById<ImageView>(R.id.iv_photo)
