/*
 * Routes a click by index to AboutUsActivity: 0 calls onBackPressed, 1 reruns initData, and any
 * other index does nothing.
 */
package org.ElvaNor.more

import android.view.View

class ActionClickListener(private val index: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                (target as AboutUsActivity).onBackPressed()
            }
            1 -> {
                (target as AboutUsActivity).initData()
            }
        }
    }
}
