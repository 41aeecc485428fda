// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout fragment_recent_read (receivers: Fragment).
package kotlinx.android.synthetic.main.fragment_recent_read

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import org.ElvaNor.CAGLite.R

val Fragment.loading_layout: LoadingLayout get() = view!!.findViewById<LoadingLayout>(R.id.loading_layout)
val Fragment.iv_clear: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_clear)
val Fragment.rv_list: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rv_list)
