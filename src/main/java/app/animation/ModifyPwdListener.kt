/*
 * Forwards every soft-keyboard height change to UserModifyPwdActivity.scheduleFocusCheck and
 * ignores the height value itself.
 */
package app.animation

import app.view2.KeyboardUtils
import org.ElvaNor.more.user.UserModifyPwdActivity

/**
 * 软键盘高度变化时，通知页面重新检查焦点位置。
 */
class ModifyPwdListener internal constructor(val activity: UserModifyPwdActivity) : KeyboardUtils.SoftInputListener {
    override fun onSoftInputChanged(height: Int) {
        UserModifyPwdActivity.scheduleFocusCheck(activity)
    }
}
