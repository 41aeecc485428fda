/*
 * Uses the same width math as the margin helper, run on attach only when a.z0() returns true, but
 * passes the side value to g0_2.q.
 */
package app.layout

import android.view.View
import app.view.layout.ViewAttachCallback
import app.view.util.floatDpToPx

/**
 * On tablet layouts, centers the content of [view] horizontally by applying equal left/right padding.
 */
class CenterPaddingHelper(
    private val view: View,
    private var minMarginDp: Float = 48f,
    private var maxWidthDp: Float = 750f
) : ViewAttachCallback(view) {

    override fun onViewAttached() {
        if (!d0.m.t.a.p.m.b1.a.z0()) {
            return
        }

        val screenWidth = v.a0.b.I()
        val maxWidthPx = maxWidthDp.floatDpToPx

        val availableWidth = screenWidth - (minMarginDp * 2).floatDpToPx
        // Content is at most maxWidthDp wide with at least minMarginDp on each side; at density 1,
        // a 1000 px screen leaves 904 available, a 750 target and 125 per side.
        val targetWidth = if (availableWidth > maxWidthPx) maxWidthPx else availableWidth
        val sideMargin = (screenWidth - targetWidth) / 2

        app.view2.g0_2.q(view, sideMargin)
    }
}
