// Hand-written stand-ins for Kotlin Android Extensions' synthetic properties of layout fragment_audio_search (receivers: Fragment).
package kotlinx.android.synthetic.main.fragment_audio_search

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import org.ElvaNor.CAGLite.R

val Fragment.loading_layout: LoadingLayout get() = view!!.findViewById<LoadingLayout>(R.id.loading_layout)
val Fragment.rv_audio_search_list: RecyclerView get() = view!!.findViewById<RecyclerView>(R.id.rv_audio_search_list)
