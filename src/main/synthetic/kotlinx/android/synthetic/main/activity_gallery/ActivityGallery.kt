// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout activity_gallery:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.activity_gallery

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import org.ElvaNor.CAGLite.R

val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)
val Activity.iv_download: ImageView get() = findViewById<ImageView>(R.id.iv_download)
val Activity.iv_grid: ImageView get() = findViewById<ImageView>(R.id.iv_grid)
val Activity.iv_share: ImageView get() = findViewById<ImageView>(R.id.iv_share)
val Activity.layout_toolbar: LinearLayout get() = findViewById<LinearLayout>(R.id.layout_toolbar)
val Activity.tv_progress: TextView get() = findViewById<TextView>(R.id.tv_progress)
val Activity.view_pager: ViewPager2 get() = findViewById<ViewPager2>(R.id.view_pager)
