package com.example.newbiechen.ireader.widget.animation

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

/** Mode 1: both pages slide together. */
class SlidePageAnim(vw: Int, vh: Int, view: View, listener: PageAnimationListener) :
    HorizontalPageAnim(vw, vh, 0, 0, view, listener) {

    private val src = Rect()
    private val dest = Rect()

    override fun drawMove(canvas: Canvas) {
        var dis = (touchX - startX).toInt()
        if (direction == Direction.NEXT) {
            if (dis > 0) dis = 0
            // The page left moves out to the left and the new page follows at its right edge.
            draw(canvas, curBitmap, dis)
            draw(canvas, nextBitmap, dis + viewWidth)
        } else {
            if (dis < 0) dis = 0
            draw(canvas, nextBitmap, dis - viewWidth)
            draw(canvas, curBitmap, dis)
        }
    }

    private fun draw(canvas: Canvas, bitmap: android.graphics.Bitmap, left: Int) {
        val from = maxOf(0, -left)
        val to = minOf(viewWidth, viewWidth - left)
        if (to <= from) return
        src.set(from, 0, to, viewHeight)
        dest.set(from + left, 0, to + left, viewHeight)
        canvas.drawBitmap(bitmap, src, dest, null)
    }

    override fun finishDistance(): Int {
        val dis = (touchX - startX).toInt()
        return if (direction == Direction.NEXT) {
            if (isCancel) -dis else -(viewWidth + dis)
        } else {
            if (isCancel) -dis else viewWidth - dis
        }
    }
}
