// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout fragment_home (receivers: Fragment).
package kotlinx.android.synthetic.main.fragment_home

import androidx.fragment.app.Fragment
import androidx.viewpager3.widget.ViewPager3
import carbon.custom.LoadingLayout
import com.flyco.tablayout.SlidingTabLayout
import org.ElvaNor.CAGLite.R

val Fragment.loading_layout: LoadingLayout get() = view!!.findViewById<LoadingLayout>(R.id.loading_layout)
val Fragment.tab_layout: SlidingTabLayout get() = view!!.findViewById<SlidingTabLayout>(R.id.tab_layout)
val Fragment.view_pager: ViewPager3 get() = view!!.findViewById<ViewPager3>(R.id.view_pager)
