/*
 * A LinearLayout that intercepts every touch while enableTouch is false, so its children receive
 * none. Otherwise interception is left to LinearLayout.
 */
package org.ElvaNor.arch.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class EnableLinearLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet, defId: Int = 0) : LinearLayout(context, attributeSet, defId) {

    var enableTouch = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (enableTouch) super.onInterceptTouchEvent(ev) else true
    }

}
