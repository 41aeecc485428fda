/*
 * Swaps pages with no motion: while dragging, a whole bitmap is drawn, and the finishing scroll
 * covers no distance.
 */
package com.example.newbiechen.ireader.widget.animation

import android.graphics.Canvas
import android.view.View

/** Mode 4: pages change at once, without movement. */
class NonePageAnim(vw: Int, vh: Int, view: View, listener: PageAnimationListener) :
    HorizontalPageAnim(vw, vh, 0, 0, view, listener) {

    override fun drawMove(canvas: Canvas) {
        canvas.drawBitmap(if (isCancel) curBitmap else nextBitmap, 0f, 0f, null)
    }

    /**
     * A zero distance gives startAnimation a duration of 0, so the scroll finishes on the next
     * computeScroll.
     */
    override fun finishDistance(): Int = 0
}
