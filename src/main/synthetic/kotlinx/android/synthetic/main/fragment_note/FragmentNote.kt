// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout fragment_note (receivers: Fragment).
package kotlinx.android.synthetic.main.fragment_note

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import org.ElvaNor.CAGLite.R

/**
 * Like the other properties here, it reads the fragment's view through view!! and so throws
 * NullPointerException outside the time that view exists.
 */
val Fragment.iv_label: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_label)
val Fragment.loading_layout: LoadingLayout get() = view!!.findViewById<LoadingLayout>(R.id.loading_layout)
val Fragment.rv_list: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rv_list)
/**
 * With a Fragment receiver, this toolbar does not clash with the Activity-receiver toolbar
 * properties even if both are imported, and it searches only the fragment's own view.
 */
val Fragment.toolbar: Toolbar get() = view!!.findViewById<Toolbar>(R.id.toolbar)
/**
 * Typed only as View, so callers get View members such as visibility and elevation.
 */
val Fragment.toolbar_shadow: View get() = view!!.findViewById<View>(R.id.toolbar_shadow)
