/*
 * On any click, checks the constructor's view in the group; the clicked view argument is ignored.
 */
package app.common

import android.view.View
import android.widget.RadioGroup

class RadioGroupClickListener(private val group: RadioGroup, private val view: View) :
    android.view.View.OnClickListener {
    override fun onClick(view: View) {
        group.check(this.view.id)
    }
}
