// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout activity_audio_setting (receivers: Activity).
package kotlinx.android.synthetic.main.activity_audio_setting

import android.app.Activity
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import org.ElvaNor.CAGLite.R

/**
 * Looked up on every access, which walks the view tree, so hold it in a local when updating it
 * repeatedly.
 */
val Activity.tv_audio_download_path: TextView get() = findViewById<TextView>(R.id.tv_audio_download_path)
val Activity.ll_audio_timing: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_audio_timing)
val Activity.tv_time_remain: TextView get() = findViewById<TextView>(R.id.tv_time_remain)
val Activity.tv_download_manager: TextView get() = findViewById<TextView>(R.id.tv_download_manager)
/**
 * Typed as CompoundButton, so any switch or check box under this id passes the cast. A view of
 * another class throws ClassCastException on access.
 */
val Activity.switch_cache_download: CompoundButton get() = findViewById<CompoundButton>(R.id.switch_cache_download)
