// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout item_gallery_image:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.item_gallery_image

import android.widget.ImageView
import kotlinx.android.extensions.LayoutContainer
import org.ElvaNor.CAGLite.R

val LayoutContainer.iv_photo: ImageView get() = containerView!!.findViewById<ImageView>(R.id.iv_photo)
