/*
 * Runs one of two delayed UI actions picked by a type code, casting the held object to the class
 * that action needs.
 */
package org.ElvaNor.book.fragment

import androidx.core.content.ContextCompat
import app.view2.AppUtils
import app.common.UiUtils
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.book.R

class DelayedSearchTask constructor(private val type: Int, private val `object`: Any) : Runnable {
    override fun run() {
        when (type) {
            // Code 0 hides system UI only while the fragment is still attached to an activity.
            0 -> (`object` as ReadSearchFragment).activity?.let { UiUtils.hideSystemUI(it) }
            1 -> {
                (`object` as BaseActivity).applySystemBarStyle()
                val activity = `object`
                activity.window.statusBarColor = ContextCompat.getColor(AppUtils.getApp(), R.color.toolbar_color)
            }
            else -> throw NullPointerException()
        }
    }
}
