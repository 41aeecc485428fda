/*
 * Moves the FindPwd3Activity toolbar when the confirm-password field et_reset_pwd2 is pushed up.
 * Its first measured bottom edge is stored in the activity's configFlag. While the field has
 * focus, the toolbar is shifted by how far above that baseline the field now sits.
 */
package app.animation

import android.widget.EditText
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.more.R
import org.ElvaNor.more.user.FindPwd3Activity

// 确认密码输入框获得焦点且被软键盘顶起时，平移标题栏
class ResetPwdLayoutRunnable(private val activity: FindPwd3Activity) : Runnable {

    override fun run() {
        val loc = IntArray(2)
        (activity.findCachedViewById(R.id.et_reset_pwd2) as EditText?)?.getLocationOnScreen(loc)
        // Zero means not yet measured, so a missing view keeps the next run measuring.
        if (activity.configFlag == 0) activity.configFlag =
                loc[1] + ((activity.findCachedViewById(R.id.et_reset_pwd2) as EditText?)?.height ?: 0)

        val orientNext =
            loc[1] + ((activity.findCachedViewById(R.id.et_reset_pwd2) as EditText?)?.height ?: 0)

        if ((activity.findCachedViewById(R.id.et_reset_pwd2) as EditText?)?.hasFocus() == true && activity.configFlag > orientNext) {
            (activity.findCachedViewById(R.id.toolbar) as DialogToolbar?)?.translationY =
                    (activity.configFlag - orientNext).toFloat()
        } else {
            (activity.findCachedViewById(R.id.toolbar) as DialogToolbar?)?.translationY = 0f
        }
    }
}
