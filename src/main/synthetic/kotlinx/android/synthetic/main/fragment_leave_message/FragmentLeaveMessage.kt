// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout fragment_leave_message:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.fragment_leave_message

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import org.ElvaNor.CAGLite.R

/**
 * view!! throws NullPointerException whenever the fragment has no view. So every property in this
 * file may be read only after onCreateView has returned a view and before onDestroyView, and each
 * read searches that view again.
 */
val Fragment.btn_send: Button get() = view!!.findViewById<Button>(R.id.btn_send)
val Fragment.et_contact_info: EditText get() = view!!.findViewById<EditText>(R.id.et_contact_info)
val Fragment.et_country_code: EditText get() = view!!.findViewById<EditText>(R.id.et_country_code)
val Fragment.et_message: EditText get() = view!!.findViewById<EditText>(R.id.et_message)
val Fragment.iv_more_code: ImageView get() = view!!.findViewById<ImageView>(R.id.iv_more_code)
/**
 * A plain LinearLayout lookup; it is a separate view from et_country_code and iv_more_code and is
 * found independently.
 */
val Fragment.ll_country_code: LinearLayout get() = view!!.findViewById<LinearLayout>(R.id.ll_country_code)
val Fragment.rb_email: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_email)
val Fragment.rb_telephone: RadioButton get() = view!!.findViewById<RadioButton>(R.id.rb_telephone)
val Fragment.rg_contact_type: RadioGroup get() = view!!.findViewById<RadioGroup>(R.id.rg_contact_type)
/**
 * This is an android.widget.ScrollView, while scroll_view in activity_license is a
 * NestedScrollView. The two properties share a name but differ in receiver and type.
 */
val Fragment.scroll_view: ScrollView get() = view!!.findViewById<ScrollView>(R.id.scroll_view)
