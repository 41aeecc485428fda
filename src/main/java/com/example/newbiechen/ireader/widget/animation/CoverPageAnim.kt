package com.example.newbiechen.ireader.widget.animation

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View

/** Mode 2: the upper page slides over the lower one, with a shadow along its edge. */
class CoverPageAnim(vw: Int, vh: Int, view: View, listener: PageAnimationListener) :
    HorizontalPageAnim(vw, vh, 0, 0, view, listener) {

    private val src = Rect()
    private val dest = Rect()
    private val shadow = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0x66000000, 0x00000000))

    override fun drawMove(canvas: Canvas) {
        if (direction == Direction.NEXT) {
            // The page left slides away over the new page.
            var dis = (viewWidth - startX + touchX).toInt()
            if (dis > viewWidth) dis = viewWidth
            canvas.drawBitmap(nextBitmap, 0f, 0f, null)
            cover(canvas, curBitmap, dis)
        } else {
            // The previous page slides in over the page left.
            var dis = (touchX - startX).toInt()
            if (dis < 0) dis = 0
            canvas.drawBitmap(curBitmap, 0f, 0f, null)
            cover(canvas, nextBitmap, dis)
        }
    }

    /** Draws the right [visible] pixels' worth of [bitmap] from the left edge, then its shadow. */
    private fun cover(canvas: Canvas, bitmap: android.graphics.Bitmap, visible: Int) {
        if (visible <= 0) return
        src.set(viewWidth - visible, 0, viewWidth, viewHeight)
        dest.set(0, 0, visible, viewHeight)
        canvas.drawBitmap(bitmap, src, dest, null)
        shadow.setBounds(visible, 0, visible + 30, viewHeight)
        shadow.draw(canvas)
    }

    override fun finishDistance(): Int {
        return if (direction == Direction.NEXT) {
            val dis = (viewWidth - startX + touchX).toInt()
            if (isCancel) viewWidth - dis else -dis
        } else {
            val dis = (touchX - startX).toInt()
            if (isCancel) -dis else viewWidth - dis
        }
    }
}
