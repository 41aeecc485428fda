// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout item_story_header (receivers: LayoutContainer).
package kotlinx.android.synthetic.main.item_story_header

import kotlinx.android.extensions.LayoutContainer
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.CAGLite.R

val LayoutContainer.iv_image: CustomThumbnailView get() = containerView!!.findViewById<CustomThumbnailView>(R.id.iv_image)
