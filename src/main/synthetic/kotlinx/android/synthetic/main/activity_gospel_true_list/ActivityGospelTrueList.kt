// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout activity_gospel_true_list (receivers: Activity).
package kotlinx.android.synthetic.main.activity_gospel_true_list

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.ElvaNor.CAGLite.R

/**
 * The code and R ids are the same as the activity_aticle_list getters, so importing either package
 * gives the same lookup. Only the package tells the two apart.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.loading_layout: LoadingLayout get() = findViewById<LoadingLayout>(R.id.loading_layout)
val Activity.refresh_layout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_layout)
val Activity.rv_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_list)
