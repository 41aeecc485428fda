/*
 * Restyles the activity's system bars, then overrides the status bar with the toolbar colour; the
 * cast requires the activity to be a BaseActivity.
 */
package org.ElvaNor.book.fragment

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.view2.AppUtils
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.book.R

class DelayedStatusBarTask(private val activity: FragmentActivity) : Runnable {

    override fun run() {
        (activity as BaseActivity).applySystemBarStyle()
        activity.window.statusBarColor = ContextCompat.getColor(AppUtils.getApp(), R.color.toolbar_color)
    }
}
