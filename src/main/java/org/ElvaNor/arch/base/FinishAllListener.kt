/*
 * Menu-click listener that finishes each FullScreenActivity in the list b.p() returns, leaving
 * other activities open, and reports the click as unhandled.
 */
package org.ElvaNor.arch.base

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import v.a0.b

object FinishAllListener : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        val list = b.p()
        for (activity in list) {
            if (activity is FullScreenActivity) {
                activity.finish()
            }
        }
        return false
    }
}
