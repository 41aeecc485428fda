// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout activity_book_read (receivers: Activity).
package kotlinx.android.synthetic.main.activity_book_read

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import carbon.custom.LoadingLayout
import com.example.newbiechen.ireader.widget.page.PageView
import org.ElvaNor.book.view.BottomMenuView
import org.ElvaNor.book.view.TopMenuView
import org.ElvaNor.CAGLite.R

/**
 * Looked up on every access, so code that reads page_view often should keep it in a local. It
 * throws while no view with this id is in the window.
 */
val Activity.page_view: PageView get() = findViewById<PageView>(R.id.page_view)
val Activity.loading_layout: LoadingLayout get() = findViewById<LoadingLayout>(R.id.loading_layout)
/**
 * The getter only finds and casts an existing view of this custom type; it does not create or
 * inflate anything.
 */
val Activity.top_menu: TopMenuView get() = findViewById<TopMenuView>(R.id.top_menu)
val Activity.bottom_menu: BottomMenuView get() = findViewById<BottomMenuView>(R.id.bottom_menu)
val Activity.fl_bookmark: FrameLayout get() = findViewById<FrameLayout>(R.id.fl_bookmark)
val Activity.iv_bookmark: ImageView get() = findViewById<ImageView>(R.id.iv_bookmark)
