// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout fragment_audio_search_list (receivers: Activity).
package kotlinx.android.synthetic.main.fragment_audio_search_list

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lapism.searchview.SearchView
import org.ElvaNor.audio.AudioMusicController
import org.ElvaNor.CAGLite.R

/**
 * Though the layout is named fragment_audio_search_list, these properties search the Activity's
 * window. They find the views only once that layout is part of the activity's hierarchy.
 */
val Activity.root: LinearLayout get() = findViewById<LinearLayout>(R.id.root)
val Activity.search_view: SearchView get() = findViewById<SearchView>(R.id.search_view)
val Activity.rv_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_list)
/**
 * Returns the AudioMusicController from org.ElvaNor.audio found under the id
 * audio_music_controller.
 */
val Activity.audio_music_controller: AudioMusicController get() = findViewById<AudioMusicController>(R.id.audio_music_controller)
