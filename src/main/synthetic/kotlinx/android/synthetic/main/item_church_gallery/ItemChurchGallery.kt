// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout item_church_gallery:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.item_church_gallery

import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import org.ElvaNor.CAGLite.R
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView

val LayoutContainer.iv_thumbnail: CustomThumbnailView get() = containerView!!.findViewById<CustomThumbnailView>(R.id.iv_thumbnail)
val LayoutContainer.tv_count: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_count)
val LayoutContainer.tv_gallery_title: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_gallery_title)
