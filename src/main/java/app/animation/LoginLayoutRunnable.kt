/*
 * Keeps the EmailLoginActivity toolbar in view while the password field is pushed up. The field's
 * first measured bottom edge on screen is kept in the activity's configChangeCount as a baseline.
 * Each run moves the toolbar by the gap between that baseline and the current bottom.
 */
package app.animation

import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import org.ElvaNor.more.R
import org.ElvaNor.more.user.EmailLoginActivity

// 密码输入框获得焦点且被软键盘顶起时，平移标题栏
class LoginLayoutRunnable(private val activity: EmailLoginActivity) : Runnable {

    override fun run() {
        val loc = IntArray(2)
        (activity.findCachedViewById(R.id.et_password) as EditText?)?.getLocationOnScreen(loc)

        // Zero means no baseline yet; a missing field leaves it at zero, so the next run measures
        // again.
        if (activity.configChangeCount == 0) {
            activity.configChangeCount =
                    loc[1] + ((activity.findCachedViewById(R.id.et_password) as EditText?)?.height ?: 0)
        }

        val orientNext =
            loc[1] + ((activity.findCachedViewById(R.id.et_password) as EditText?)?.height ?: 0)

        // Example: a baseline of 1500 and a focused field now at 1100 give translationY 400. An
        // unfocused or unraised field resets it to 0.
        if ((activity.findCachedViewById(R.id.et_password) as EditText?)?.hasFocus() == true
                && activity.configChangeCount > orientNext) {
            (activity.findCachedViewById(R.id.toolbar) as Toolbar?)?.translationY =
                    (activity.configChangeCount - orientNext).toFloat()
        } else {
            (activity.findCachedViewById(R.id.toolbar) as Toolbar?)?.translationY = 0f
        }
    }
}
