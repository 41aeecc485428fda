package com.example.newbiechen.ireader.widget.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Scroller

/**
 * A page turn of the reader's PageView. The view is [vw] x [vh]; the text area is inset by
 * [marginWidth] on the sides and [marginHeight] at top and bottom. The page view draws pages into
 * [getBitmap] and hands touches to [onTouchEvent]; [listener] is asked for the pages.
 */
abstract class PageAnimation(
    vw: Int,
    vh: Int,
    @JvmField val marginWidth: Int,
    @JvmField val marginHeight: Int,
    @JvmField val view: View,
    listener: PageAnimationListener
) {
    enum class Direction(val isHorizontal: Boolean) {
        NONE(true), NEXT(true), PRE(true), UP(false), DOWN(false)
    }

    /** What a page turn asks of the page view. */
    interface PageAnimationListener {
        /** Moves to the previous page and draws it into the animation's bitmap; false if none. */
        fun hasPrev(): Boolean

        /**
         * Moves to the next page and draws it into the animation's bitmap (while scrolling: the
         * next tile); false if none.
         */
        fun next(): Boolean

        /** The last page turn was taken back. */
        fun pageCancel()

        /** Scrolling came to rest. */
        fun onScrollFinished()

        /** Height of one scroll tile. */
        val currentPage: Int

        /** Largest scroll position. */
        val totalScrollY: Int

        /** Whether the scroll position [position] lies on the last page. */
        fun hasPage(position: Int): Boolean

        /** Whether a tile above the top one can be shown; draws it into the animation's bitmap. */
        val isScrolling: Boolean

        /** A tile left the screen at the bottom (true) or at the top (false). */
        fun setScrolling(scrolling: Boolean)
    }

    @JvmField
    val viewWidth = vw

    @JvmField
    val viewHeight = vh

    @JvmField
    val visibleWidth = vw - marginWidth * 2

    @JvmField
    val visibleHeight = vh - marginHeight * 2

    @JvmField
    val mListener = listener

    @JvmField
    val mScroller = Scroller(view.context, LinearInterpolator())

    /** Whether the page is moving (dragged or animated). */
    var isRunning = false

    @set:JvmName("assignDirection")
    var direction = Direction.NONE

    var startX = 0f
    var startY = 0f
    var touchX = 0f
    var touchY = 0f
    var lastTouchX = 0f
    var lastTouchY = 0f

    open fun setStartPoint(x: Float, y: Float) {
        startX = x
        startY = y
        lastTouchX = x
        lastTouchY = y
    }

    open fun setTouchPoint(x: Float, y: Float) {
        lastTouchX = touchX
        lastTouchY = touchY
        touchX = x
        touchY = y
    }

    open fun setDirection(direction: Direction) {
        this.direction = direction
    }

    abstract fun onTouchEvent(event: MotionEvent): Boolean

    abstract fun drawAnimation(canvas: Canvas)

    /** Starts the page turn from the current touch point. */
    abstract fun startAnimation()

    abstract fun stopAnimation()

    /** Advances the running animation; called from the view's computeScroll. */
    abstract fun computeScroll()

    /** The bitmap the page view draws the page to show into. */
    abstract fun getBitmap(): Bitmap

    /** Frees the bitmaps; the animation is not used afterwards. */
    abstract fun updateAnimation()
}
