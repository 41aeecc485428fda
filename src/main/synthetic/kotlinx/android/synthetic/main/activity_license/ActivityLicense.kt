// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout activity_license:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.activity_license

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import carbon.custom.LoadingLayout
import org.ElvaNor.CAGLite.R

val Activity.loading_layout: LoadingLayout get() = findViewById<LoadingLayout>(R.id.loading_layout)
val Activity.scroll_view: NestedScrollView get() = findViewById<NestedScrollView>(R.id.scroll_view)
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.tv_content: TextView get() = findViewById<TextView>(R.id.tv_content)
