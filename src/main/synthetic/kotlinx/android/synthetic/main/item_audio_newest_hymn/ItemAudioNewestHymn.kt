// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout item_audio_newest_hymn (receivers: LayoutContainer).
package kotlinx.android.synthetic.main.item_audio_newest_hymn

import android.widget.ProgressBar
import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import org.ElvaNor.audio.View.EqualizerView
import org.ElvaNor.CAGLite.R

/**
 * Reads containerView on every access and throws NullPointerException through !! when it is null.
 * Any holder using these properties must therefore return a non-null containerView before binding.
 */
val LayoutContainer.tv_song_index: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_song_index)
val LayoutContainer.view_equalizer: EqualizerView get() = containerView!!.findViewById<EqualizerView>(R.id.view_equalizer)
/**
 * Same id and type as pb_prepare in the .view package, but the search starts from containerView
 * rather than from a View receiver.
 */
val LayoutContainer.pb_prepare: ProgressBar get() = containerView!!.findViewById<ProgressBar>(R.id.pb_prepare)
val LayoutContainer.tv_song_title: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_song_title)
val LayoutContainer.tv_song_type: TextView get() = containerView!!.findViewById<TextView>(R.id.tv_song_type)
