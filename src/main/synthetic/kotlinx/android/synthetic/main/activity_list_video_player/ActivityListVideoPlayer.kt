// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout activity_list_video_player (receivers: Activity).
package kotlinx.android.synthetic.main.activity_list_video_player

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.ElvaNor.CAGLite.R

/**
 * Each read runs findViewById on the activity again rather than caching the view, so code that
 * uses the list many times can keep it in a local.
 */
val Activity.rv_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_list)
/**
 * rv_list_land has its own id, separate from rv_list, and each property resolves only its own id.
 */
val Activity.rv_list_land: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_list_land)
val Activity.refresh_layout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
/**
 * refresh_layout_land is likewise looked up by its own id, separate from refresh_layout.
 */
val Activity.refresh_layout_land: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_layout_land)
