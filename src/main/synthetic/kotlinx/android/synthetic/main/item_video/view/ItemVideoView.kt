// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout item_video (View receivers).
package kotlinx.android.synthetic.main.item_video.view

import android.view.View
import android.widget.TextView
import org.ElvaNor.arch.customSystemViews.CustomThumbnailView
import org.ElvaNor.CAGLite.R

val View.iv_thumbnail: CustomThumbnailView get() = findViewById<CustomThumbnailView>(R.id.iv_thumbnail)
val View.tv_title: TextView get() = findViewById<TextView>(R.id.tv_title)
