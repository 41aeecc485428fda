/*
 * Adapts TextWatcher so subclasses override only what they need; beforeTextChanged and
 * onTextChanged are empty no-ops.
 */
package carbon.view

import android.text.Editable
import android.text.TextWatcher

open class SimpleTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {
        // No default handling; meant to be overridden.
        throw NullPointerException()
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

}
