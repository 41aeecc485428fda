// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout activity_html_article (receivers: Activity).
package kotlinx.android.synthetic.main.activity_html_article

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import com.example.newbiechen.ireader.widget.HtmlTextView
import org.ElvaNor.CAGLite.R

/**
 * Each getter searches the window's view tree on every access and throws if the id is absent. Call
 * them after setContentView and keep often-used results in locals.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.iv_share: ImageView get() = findViewById<ImageView>(R.id.iv_share)
val Activity.iv_read_settings: ImageView get() = findViewById<ImageView>(R.id.iv_read_settings)
/**
 * Typed as plain View, so any view class under this id passes the cast.
 */
val Activity.line_chat: View get() = findViewById<View>(R.id.line_chat)
val Activity.ll_chat: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_chat)
val Activity.scroll_view: NestedScrollView get() = findViewById<NestedScrollView>(R.id.scroll_view)
/**
 * Cast to HtmlTextView, so a plain TextView under this id throws ClassCastException on access.
 */
val Activity.tv_content: HtmlTextView get() = findViewById<HtmlTextView>(R.id.tv_content)
val Activity.tv_recommend: TextView get() = findViewById<TextView>(R.id.tv_recommend)
val Activity.rv_recommend: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_recommend)
/**
 * Like the rest, it is not cached, even when it is shown and hidden repeatedly.
 */
val Activity.loading_layout: LoadingLayout get() = findViewById<LoadingLayout>(R.id.loading_layout)
