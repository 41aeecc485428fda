package com.example.newbiechen.ireader.widget.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Mode 3: the page is turned like paper. It folds along a vertical line that follows the finger;
 * the folded part shows the page's back, mirrored and faded, and shadows mark the fold.
 */
class SimulationPageAnim(vw: Int, vh: Int, view: View, listener: PageAnimationListener) :
    HorizontalPageAnim(vw, vh, 0, 0, view, listener) {

    private val backPaint = Paint().apply { alpha = 60 }
    private val matrix = Matrix()
    private val foldShadow = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(0x55000000, 0x00000000))
    private val underShadow = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0x55000000, 0x00000000))

    /** The fold line while turning to the next page: from the right edge to the left one. */
    private fun foldNext() = (viewWidth - (startX - touchX)).coerceIn(0f, viewWidth.toFloat())

    /** The fold line while turning back: from the left edge to the right one. */
    private fun foldPre() = (touchX - startX).coerceIn(0f, viewWidth.toFloat())

    override fun drawMove(canvas: Canvas) {
        if (direction == Direction.NEXT) {
            fold(canvas, curBitmap, nextBitmap, foldNext())
        } else {
            fold(canvas, nextBitmap, curBitmap, foldPre())
        }
    }

    /** Draws [top] folded at [fold] over [under]. */
    private fun fold(canvas: Canvas, top: Bitmap, under: Bitmap, fold: Float) {
        canvas.drawBitmap(under, 0f, 0f, null)
        val f = fold.toInt()
        if (f <= 0) return
        canvas.save()
        canvas.clipRect(0, 0, f, viewHeight)
        canvas.drawBitmap(top, 0f, 0f, null)
        // The back of the folded part: the part right of the fold mirrored onto the left of it.
        val backStart = maxOf(0, 2 * f - viewWidth)
        canvas.clipRect(backStart, 0, f, viewHeight)
        matrix.reset()
        matrix.setScale(-1f, 1f)
        matrix.postTranslate(2f * f, 0f)
        canvas.drawColor(0xFFF0F0F0.toInt())
        canvas.drawBitmap(top, matrix, backPaint)
        canvas.restore()
        if (f < viewWidth) {
            foldShadow.setBounds(maxOf(backStart, f - 30), 0, f, viewHeight)
            foldShadow.draw(canvas)
            underShadow.setBounds(f, 0, f + 40, viewHeight)
            underShadow.draw(canvas)
        }
    }

    override fun finishDistance(): Int {
        return if (direction == Direction.NEXT) {
            if (isCancel) (startX - touchX).toInt() else (startX - viewWidth - touchX).toInt()
        } else {
            if (isCancel) (startX - touchX).toInt() else (startX + viewWidth - touchX).toInt()
        }
    }
}
