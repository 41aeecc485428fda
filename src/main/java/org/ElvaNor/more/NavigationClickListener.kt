/*
 * Routes a settings row click by position. Position 0 passes FcmSettingsActivity to b.v0 and
 * position 1 passes PrivacyActivity, each followed by its own event; other positions throw
 * NullPointerException.
 */
package org.ElvaNor.more

import android.view.View
import org.ElvaNor.arch.util.GAEventSendUtil
import v.a0.b

class NavigationClickListener(private val position: Int) : View.OnClickListener {

    companion object {
        /**
         * Shared instances for the two valid positions, so rows reuse one listener each.
         */
        val fcmClickListener = NavigationClickListener(0)
        val privacyClickListener = NavigationClickListener(1)
    }


    override fun onClick(view: View) {
        when (position) {
            0 -> {
                b.v0(FcmSettingsActivity::class.java)
                GAEventSendUtil.sendEvent("侧边栏推送通知", null)
            }
            1 -> {
                b.v0(PrivacyActivity::class.java)
                GAEventSendUtil.sendEvent("侧边栏隐私", null)
            }
            else -> throw NullPointerException()
        }
    }
}
