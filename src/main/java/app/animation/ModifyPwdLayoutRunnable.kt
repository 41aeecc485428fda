/*
 * Moves the UserModifyPwdActivity toolbar when the focused new-password or confirm field is pushed
 * up. Each field's first measured bottom edge is cached in the activity's floatCache under the
 * view's hashCode. The focused field's current bottom is compared with its cached value, and the
 * gap becomes the toolbar's translationY.
 */
package app.animation

import android.view.View
import android.widget.EditText
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.more.R
import org.ElvaNor.more.user.UserModifyPwdActivity

// 获得焦点的密码输入框被软键盘顶起时，平移标题栏
class ModifyPwdLayoutRunnable(private val activity: UserModifyPwdActivity) : Runnable {

    override fun run() {
        val loc = IntArray(2)
        val views = listOf(
            activity.findCachedViewById(R.id.et_new_pwd) as EditText,
            activity.findCachedViewById(R.id.et_ensure_pwd) as EditText
        )

        var focused: View? = null
        views.forEach {
            // If both fields report focus, the later one in the list wins.
            if (it.hasFocus()) focused = it
            it.getLocationOnScreen(loc)
            if (activity.floatCache[it.hashCode()] == null) activity.floatCache[it.hashCode()] =
                    (loc[1] + it.height).toFloat()
        }
        focused?.run {
            // loc still holds the last field measured in the loop, so the focused field is
            // measured again.
            getLocationOnScreen(loc)
            if (hasFocus()) {
                val orientNext = loc[1] + this.height
                // Example: a cached 1400f and a current bottom of 1000 give translationY 400f.
                // With no focused field the toolbar is reset to 0f.
                if (activity.floatCache[this.hashCode()]!! > orientNext) {
                    (activity.findCachedViewById(R.id.toolbar) as DialogToolbar?)?.translationY =
                            activity.floatCache[this.hashCode()]!! - orientNext
                } else {
                    (activity.findCachedViewById(R.id.toolbar) as DialogToolbar?)?.translationY = 0f
                }
            }
        } ?: run {
            (activity.findCachedViewById(R.id.toolbar) as DialogToolbar?)?.translationY = 0f
        }
    }
}
