/*
 * Switches one shared contact field between telephone and email entry when the radio selection
 * changes, and keeps a draft for each mode on the fragment. The current text is saved as the draft
 * of the mode being left. The other mode's draft is restored with its hint, input type and length
 * cap, and the send button is refreshed last.
 */
package app.more

import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import app.common.UiUtils
import org.ElvaNor.more.LeaveMessageFragment
import org.ElvaNor.more.R

class ContactTypeChangeListener(private val fragment: LeaveMessageFragment) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        // Any other checked id takes the email branch, including -1 when the group is cleared.
        if (i == R.id.rb_telephone) {
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_country_code).visibility = View.VISIBLE

            fragment.requireView().findViewById<EditText>(R.id.et_contact_info).apply {
                // This must run before setText below overwrites the field, or the typed email
                // would be lost.
                fragment.emailDraft = text.toString()
                hint = UiUtils.getLocalizedString(R.string.contact_us_telephone)
                setText(fragment.phoneDraft)
                try {
                    setSelection(fragment.phoneDraft.length)
                } catch (error: Exception) {
                }
                inputType = InputType.TYPE_CLASS_PHONE
                filters = arrayOf(InputFilter.LengthFilter(20))
            }
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_country_code).visibility = View.GONE

            fragment.requireView().findViewById<EditText>(R.id.et_contact_info).apply {
                fragment.phoneDraft = text.toString()
                hint = UiUtils.getLocalizedString(R.string.user_email_hint)
                setText(fragment.emailDraft)
                try {
                    setSelection(fragment.emailDraft.length)
                } catch (error: Exception) {
                }
                inputType = InputType.TYPE_CLASS_TEXT
                // Integer.MAX_VALUE lifts the 20-character cap that phone mode set.
                filters = arrayOf(InputFilter.LengthFilter(Integer.MAX_VALUE))
            }
        }
        fragment.updateSendButton()
    }
}
