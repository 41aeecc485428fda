// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout activity_multiple_list (receivers: Activity).
package kotlinx.android.synthetic.main.activity_multiple_list

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager3.widget.ViewPager3
import carbon.custom.LoadingLayout
import com.flyco.tablayout.SlidingTabLayout
import org.ElvaNor.CAGLite.R

/**
 * Other packages here also declare a toolbar extension on Activity. A file that wildcard-imports
 * two of these packages gets an ambiguous reference at each use of toolbar.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.loading_layout: LoadingLayout get() = findViewById<LoadingLayout>(R.id.loading_layout)
val Activity.tab_layout: SlidingTabLayout get() = findViewById<SlidingTabLayout>(R.id.tab_layout)
/**
 * ViewPager3 here is the androidx.viewpager3 class, and the view is looked up again on every read.
 */
val Activity.view_pager: ViewPager3 get() = findViewById<ViewPager3>(R.id.view_pager)
