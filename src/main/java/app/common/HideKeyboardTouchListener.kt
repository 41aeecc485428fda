/*
 * Hides the soft keyboard whenever the view is touched.
 */
package app.common

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import app.view2.KeyboardUtils

class HideKeyboardTouchListener(val activity: Activity) : OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        KeyboardUtils.hideKeyboard(activity)
        // Returning false leaves the event unconsumed, so the view still handles it.
        return false
    }
}
