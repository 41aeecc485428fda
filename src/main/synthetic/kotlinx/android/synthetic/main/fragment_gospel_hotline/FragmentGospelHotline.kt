// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout fragment_gospel_hotline:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.fragment_gospel_hotline

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import org.ElvaNor.CAGLite.R

val Fragment.loading_layout: LoadingLayout get() = view!!.findViewById<LoadingLayout>(R.id.loading_layout)
val Fragment.rv_list: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rv_list)
