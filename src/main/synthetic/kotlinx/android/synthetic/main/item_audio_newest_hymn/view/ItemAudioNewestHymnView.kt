// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout item_audio_newest_hymn (View receivers).
package kotlinx.android.synthetic.main.item_audio_newest_hymn.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import org.ElvaNor.audio.View.EqualizerView
import org.ElvaNor.CAGLite.R

/**
 * These properties use the same ids and types as the LayoutContainer versions, but the search
 * starts at the receiver View. If several items sit under that receiver, findViewById returns the
 * first match it finds.
 */
val View.tv_song_index: TextView get() = findViewById<TextView>(R.id.tv_song_index)
val View.view_equalizer: EqualizerView get() = findViewById<EqualizerView>(R.id.view_equalizer)
val View.pb_prepare: ProgressBar get() = findViewById<ProgressBar>(R.id.pb_prepare)
val View.tv_song_title: TextView get() = findViewById<TextView>(R.id.tv_song_title)
/**
 * A new lookup on each read; binding code that sets this text repeatedly can hold the returned
 * TextView instead.
 */
val View.tv_song_type: TextView get() = findViewById<TextView>(R.id.tv_song_type)
