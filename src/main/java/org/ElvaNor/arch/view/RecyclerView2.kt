/*
 * Coordinates touch interception between this RecyclerView, its parent and horizontally scrolling
 * views nested inside it. dispatchTouchEvent records the down point and claims the gesture.
 * Horizontal moves keep the claim if a nested ViewPager or RecyclerView under the finger can
 * scroll that way or interceptEnabled is set; vertical moves follow this view's own vertical
 * scrollability.
 */
package org.ElvaNor.arch.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

class RecyclerView2 : RecyclerView {
    constructor(context: Context):super(context){}
    constructor(context: Context, attributes: AttributeSet?):super(context, attributes){}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int):super(context, attrs, defStyle){
    }
    private var downX = 0f
    private var downY = 0f

    /**
     * When true, horizontal moves always keep the parent from intercepting, whatever the children
     * can do.
     */
    var interceptEnabled = false

    /**
     * Walks the children from last to first and skips hidden ones. It returns true at the first
     * ViewPager or RecyclerView whose visible rect contains the point and that can scroll in the
     * direction downX - endX. Other ViewGroups that contain the point are searched recursively.
     * Only children are tested, never parentView itself.
     */
    fun canChildScrollHorizontally(parentView: ViewGroup, touchX: Int, touchY: Int, endX: Float): Boolean {
        var isChildScroll = false
        val count = parentView.childCount
        for (i in count - 1 downTo 0) {
            val child = parentView.getChildAt(i)
            if (!child.isShown) {
                continue
            }
            val rect = Rect()
            child.getGlobalVisibleRect(rect)
            if (rect.contains(touchX, touchY) && (child is ViewPager || child is RecyclerView)
                    && child.canScrollHorizontally((downX - endX).toInt())) {
                isChildScroll = true
                break
            }
            if (child is ViewGroup && rect.contains(touchX, touchY)) {
                isChildScroll = canChildScrollHorizontally(child, touchX, touchY, endX)
                if (isChildScroll) {
                    break
                }
            }
        }
        return isChildScroll
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            val action = ev.action
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
                MotionEvent.ACTION_MOVE -> {
                    val moveX = ev.x
                    val moveY = ev.y
                    val absX = Math.abs(moveX - downX)
                    val absY = Math.abs(moveY - downY)
                    if (absX > absY) {
                        if (absX > absY) {
                            val isChild = canChildScrollHorizontally(this, ev.rawX.toInt(), ev.rawY.toInt(), moveX)
                            val isDisallow = isChild || interceptEnabled
                            parent.requestDisallowInterceptTouchEvent(isDisallow)
                        }
                    } else {
                        // For vertical or equal movement, the parent may intercept once this list
                        // can't scroll further in that direction.
                        parent.requestDisallowInterceptTouchEvent(this.canScrollVertically((downY - moveY).toInt()))
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
