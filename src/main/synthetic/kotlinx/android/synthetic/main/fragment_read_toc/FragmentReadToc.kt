// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout fragment_read_toc (receivers: Fragment).
package kotlinx.android.synthetic.main.fragment_read_toc

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager3.widget.ViewPager3
import com.flyco.tablayout.SlidingTabLayout
import org.ElvaNor.CAGLite.R

val Fragment.toolbar: Toolbar get() = view!!.findViewById<Toolbar>(R.id.toolbar)
val Fragment.tab_layout: SlidingTabLayout get() = view!!.findViewById<SlidingTabLayout>(R.id.tab_layout)
val Fragment.view_pager: ViewPager3 get() = view!!.findViewById<ViewPager3>(R.id.view_pager)
