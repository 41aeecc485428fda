// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout activity_gallery_list:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.activity_gallery_list

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.CAGLite.R

val Activity.rv_list: RecyclerView get() = findViewById<RecyclerView>(R.id.rv_list)
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
