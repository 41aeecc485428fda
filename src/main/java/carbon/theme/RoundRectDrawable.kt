/*
 * Draws a rounded rectangle inset from the bounds on every side, filled with the color the
 * ColorStateList gives for the drawable's current state, or its default color when no state
 * matches.
 */
package carbon.theme

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

open class RoundRectDrawable(val radius: Float, val inset: Float, val color: ColorStateList) :
    Drawable() {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val rect = RectF()

    override fun draw(canvas: Canvas) {
        paint.color = color.getColorForState(state, color.defaultColor)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // Bounds of 0,0,100,40 with an inset of 4 give a drawn rect of 4,4,96,36; draw uses this
        // rect, not the raw bounds.
        rect.set(
            left + inset,
            top + inset,
            right - inset,
            bottom - inset
        )
    }

    override fun setColorFilter(filter: ColorFilter?) {
        paint.colorFilter = filter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun isStateful() = true

}
