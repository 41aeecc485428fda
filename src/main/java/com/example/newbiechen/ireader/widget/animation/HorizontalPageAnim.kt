package com.example.newbiechen.ireader.widget.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Page turns that move whole pages sideways (modes 1 to 4). [curBitmap] holds the page being left
 * and [nextBitmap] the page turned to; at rest [nextBitmap] is shown. A drag decides the direction
 * once it passes the touch slop; a tap turns to the previous page on the left third, else to the
 * next one. Lifting the finger against the drag direction takes the turn back.
 */
abstract class HorizontalPageAnim(
    vw: Int,
    vh: Int,
    marginWidth: Int,
    marginHeight: Int,
    view: View,
    listener: PageAnimationListener
) : PageAnimation(vw, vh, marginWidth, marginHeight, view, listener) {

    protected var curBitmap: Bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.RGB_565)
    protected var nextBitmap: Bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.RGB_565)

    /** Whether the running turn goes back to the page it started from. */
    protected var isCancel = false

    private var isMove = false
    private var noNext = false
    private var moveX = 0f
    private val slop = ViewConfiguration.get(view.context).scaledTouchSlop

    /** Shows the page of [nextBitmap] as the one being left, so a new page can be drawn there. */
    fun changePage() {
        val bitmap = curBitmap
        curBitmap = nextBitmap
        nextBitmap = bitmap
        nextBitmap.eraseColor(0)
        Canvas(nextBitmap).drawBitmap(curBitmap, 0f, 0f, null)
    }

    override fun getBitmap(): Bitmap = nextBitmap

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        setTouchPoint(x, y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                moveX = 0f
                isMove = false
                noNext = false
                isRunning = false
                isCancel = false
                setStartPoint(x, y)
                stopAnimation()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isMove) {
                    isMove = abs(startX - x) > slop || abs(startY - y) > slop
                }
                if (isMove) {
                    if (moveX == 0f) {
                        noNext = false
                        if (x - startX > 0) {
                            isCancel = false
                            setDirection(Direction.PRE)
                            if (!mListener.hasPrev()) {
                                noNext = true
                                return true
                            }
                        } else {
                            isCancel = false
                            setDirection(Direction.NEXT)
                            if (!mListener.next()) {
                                noNext = true
                                return true
                            }
                        }
                    } else {
                        // Moving back against the chosen direction takes the turn back.
                        isCancel = if (direction == Direction.NEXT) moveX - x < 0 else x - moveX < 0
                    }
                    moveX = x
                    isRunning = true
                    view.invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isMove) {
                    if (x < viewWidth / 3) {
                        setDirection(Direction.PRE)
                        if (!mListener.hasPrev()) return true
                    } else {
                        setDirection(Direction.NEXT)
                        if (!mListener.next()) return true
                    }
                    isCancel = false
                }
                if (isCancel) {
                    mListener.pageCancel()
                }
                if (!noNext) {
                    startAnimation()
                    view.invalidate()
                }
            }
        }
        return true
    }

    override fun drawAnimation(canvas: Canvas) {
        if (isRunning) {
            drawMove(canvas)
        } else {
            if (isCancel) {
                // The turn was taken back: the page left is shown again and becomes the current one.
                nextBitmap.eraseColor(0)
                Canvas(nextBitmap).drawBitmap(curBitmap, 0f, 0f, null)
                isCancel = false
            }
            drawStatic(canvas)
        }
    }

    /** The page at rest. */
    protected open fun drawStatic(canvas: Canvas) {
        canvas.drawBitmap(nextBitmap, 0f, 0f, null)
    }

    /** The page while it moves, from [touchX]. */
    protected abstract fun drawMove(canvas: Canvas)

    /** Scroll distance that finishes (or takes back) the turn from the current touch point. */
    protected abstract fun finishDistance(): Int

    override fun startAnimation() {
        isRunning = true
        val dx = finishDistance()
        val duration = if (viewWidth == 0) 0 else 400 * abs(dx) / viewWidth
        mScroller.startScroll(touchX.toInt(), 0, dx, 0, duration)
    }

    override fun stopAnimation() {
        if (!mScroller.isFinished) {
            mScroller.abortAnimation()
            isRunning = false
            setTouchPoint(mScroller.finalX.toFloat(), mScroller.finalY.toFloat())
            view.postInvalidate()
        }
    }

    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setTouchPoint(mScroller.currX.toFloat(), mScroller.currY.toFloat())
            if (mScroller.finalX == mScroller.currX && mScroller.finalY == mScroller.currY) {
                isRunning = false
                mListener.onScrollFinished()
            }
            view.postInvalidate()
        }
    }

    override fun updateAnimation() {
        curBitmap.recycle()
        nextBitmap.recycle()
    }
}
