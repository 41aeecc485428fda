// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout activity_find_pwd2:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.activity_find_pwd2

import android.app.Activity
import android.widget.TextView
import android.widget.ViewSwitcher
import org.ElvaNor.CAGLite.R
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.more.view.VerifyCodeView

val Activity.pb_switcher: ViewSwitcher get() = findViewById<ViewSwitcher>(R.id.pb_switcher)
val Activity.toolbar: DialogToolbar get() = findViewById<DialogToolbar>(R.id.toolbar)
val Activity.tv_count_down: TextView get() = findViewById<TextView>(R.id.tv_count_down)
val Activity.tv_get_again: TextView get() = findViewById<TextView>(R.id.tv_get_again)
val Activity.verify_code_view: VerifyCodeView get() = findViewById<VerifyCodeView>(R.id.verify_code_view)
