// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout activity_about_us:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.activity_about_us

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager3.widget.ViewPager3
import carbon.custom.LoadingLayout
import com.flyco.tablayout.SlidingTabLayout
import org.ElvaNor.CAGLite.R
import org.ElvaNor.more.view.PlatformView

/**
 * Each getter calls findViewById on every access and walks the window's view tree, so it works
 * only after setContentView with this layout. In a loop or a frequent callback, keep the result in
 * a local.
 */
val Activity.layout_player: FrameLayout get() = findViewById<FrameLayout>(R.id.layout_player)
val Activity.ll_article: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_article)
val Activity.ll_ask: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_ask)
val Activity.ll_gallery: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_gallery)
val Activity.ll_platform: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_platform)
/**
 * The cast to the declared type is checked at the call, so a view of another class under this id
 * throws ClassCastException. A missing id fails the non-null return type instead.
 */
val Activity.loading_layout: LoadingLayout get() = findViewById<LoadingLayout>(R.id.loading_layout)
val Activity.platform_view: PlatformView get() = findViewById<PlatformView>(R.id.platform_view)
/**
 * The ids come from org.ElvaNor.CAGLite.R, so removing one from the resources stops this file from
 * compiling.
 */
val Activity.rv_article: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_article)
val Activity.rv_ask: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_ask)
val Activity.rv_gallery: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_gallery)
val Activity.scroll_view: NestedScrollView get() = findViewById<NestedScrollView>(R.id.scroll_view)
val Activity.tab_layout: SlidingTabLayout get() = findViewById<SlidingTabLayout>(R.id.tab_layout)
/**
 * A file that imports two same-named getters from different layout packages gets a clash unless it
 * renames one with import ... as.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.tv_intro_content: TextView get() = findViewById<TextView>(R.id.tv_intro_content)
val Activity.tv_intro_title: TextView get() = findViewById<TextView>(R.id.tv_intro_title)
val Activity.view_pager: ViewPager3 get() = findViewById<ViewPager3>(R.id.view_pager)
