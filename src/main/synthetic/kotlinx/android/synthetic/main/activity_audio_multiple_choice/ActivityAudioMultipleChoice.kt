// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout activity_audio_multiple_choice (receivers: Activity).
package kotlinx.android.synthetic.main.activity_audio_multiple_choice

import android.app.Activity
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.CAGLite.R

/**
 * Each access repeats findViewById, so after the content view is replaced these return the new
 * views, or throw when the id is no longer there.
 */
val Activity.iv_cancel: ImageView get() = findViewById<ImageView>(R.id.iv_cancel)
val Activity.cb_select_all: CheckBox get() = findViewById<CheckBox>(R.id.cb_select_all)
val Activity.iv_download: ImageView get() = findViewById<ImageView>(R.id.iv_download)
/**
 * The declared type is checked at the call site, so a view with this id that is not an ImageView
 * throws ClassCastException.
 */
val Activity.iv_delete: ImageView get() = findViewById<ImageView>(R.id.iv_delete)
val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)
