// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout fragment_video_pager (receivers: Fragment).
package kotlinx.android.synthetic.main.fragment_video_pager

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.ElvaNor.CAGLite.R

val Fragment.loading_layout: LoadingLayout get() = view!!.findViewById<LoadingLayout>(R.id.loading_layout)
val Fragment.refresh_layout: SmartRefreshLayout get() = view!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
val Fragment.rv_list: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rv_list)
