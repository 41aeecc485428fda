// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout activity_video_search (receivers: Activity).
package kotlinx.android.synthetic.main.activity_video_search

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import com.lapism.searchview.SearchView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.ElvaNor.CAGLite.R

/**
 * SearchView here is com.lapism.searchview.SearchView, not the framework or androidx class of that
 * name, so its API is that library's.
 */
val Activity.search_view: SearchView get() = findViewById<SearchView>(R.id.search_view)
val Activity.loading_layout: LoadingLayout get() = findViewById<LoadingLayout>(R.id.loading_layout)
/**
 * A fresh lookup of R.id.refresh_layout on each access, the same id the playlist and list-player
 * packages use.
 */
val Activity.refresh_layout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
val Activity.rv_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_list)
