// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout item_audio_theme (receivers: LayoutContainer).
package kotlinx.android.synthetic.main.item_audio_theme

import android.view.View
import android.widget.ImageView
import kotlinx.android.extensions.LayoutContainer
import org.ElvaNor.CAGLite.R

val LayoutContainer.iv_audio_theme: View get() = containerView!!.findViewById<View>(R.id.iv_audio_theme)
val LayoutContainer.iv_theme_selected: ImageView get() = containerView!!.findViewById<ImageView>(R.id.iv_theme_selected)
