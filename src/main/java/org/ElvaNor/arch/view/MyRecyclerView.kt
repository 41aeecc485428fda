/*
 * Keeps a RecyclerView's parent from taking over a gesture while this list can still scroll in the
 * gesture's main direction. On down it claims the gesture, on each move it hands the gesture back
 * once this view can't scroll further that way, and up or cancel hands it back.
 */
package org.ElvaNor.arch.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class MyRecyclerView : RecyclerView {
    constructor(context: Context):this(context, null, 0){}
    constructor(context: Context, attributes: AttributeSet?):this(context, attributes, 0){}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int):super(context, attrs, defStyle){
    }

    private var downX = 0
    private var downY = 0

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_MOVE -> {
                val moveX = ev.x.toInt()
                val moveY = ev.y.toInt()
                // The dominant axis decides, and a tie counts as vertical. For example, down at
                // x=200 and a move to x=150 with little vertical change gives direction 50, which
                // asks whether the content can scroll toward its end.
                if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                    parent.requestDisallowInterceptTouchEvent(this.canScrollHorizontally(downX - moveX))
                } else {
                    parent.requestDisallowInterceptTouchEvent(this.canScrollVertically(downY - moveY))
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
