// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout activity_user_modify_pwd:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.activity_user_modify_pwd

import android.app.Activity
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import org.ElvaNor.CAGLite.R
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.arch.view.LoadButton

val Activity.btn_load: LoadButton get() = findViewById<LoadButton>(R.id.btn_load)
val Activity.container: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.container)
val Activity.ll_content: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_content)
val Activity.toolbar: DialogToolbar get() = findViewById<DialogToolbar>(R.id.toolbar)
