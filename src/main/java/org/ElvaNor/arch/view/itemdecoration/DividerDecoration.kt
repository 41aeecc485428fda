/*
 * Draws a thin horizontal divider under each visible RecyclerView row, filled with the split_line
 * color. getItemOffsets reserves a 0.5dp gap at the bottom of every item, and onDraw paints the
 * ColorDrawable into exactly that gap. The horizontal insets come from paddingStart and paddingEnd
 * and are swapped when the locale is right-to-left. The bounds Rect is reused for every child on
 * each draw pass.
 */
package org.ElvaNor.arch.view.itemdecoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtil
import app.view2.AppUtils
import kotlin.math.roundToInt
import org.ElvaNor.arch.R
import app.view.util.floatDpToPx

class DividerDecoration(
    val paddingStart: Int = 0,
    val paddingEnd: Int = 0
) : RecyclerView.ItemDecoration() {

    val divider: Drawable?
    val bounds = Rect()

    init {
        divider = ColorDrawable(androidx.core.content.ContextCompat.getColor(AppUtils.getAppContext(), R.color.split_line))
    } // 생성자 초기화


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        outRect.set(0, 0, 0, floatDpToPx(0.5f)) //divider height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null || divider == null) {
            return
        }
        c.save()
        val left: Int
        val right: Int

        val width = parent.width
        if (LocaleUtil.isRtl()) {
            // The start padding goes on the right edge here: with width 1080, paddingStart 16 and
            // paddingEnd 0, the line runs from 0 to 1064.
            right = width - paddingStart //left<->right swap
            left = 0 + paddingEnd
        } else {
            left = 0 + paddingStart
            right = width - paddingEnd
        }


        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)
            // Adding translationY makes the divider move with a row while it animates, instead of
            // staying at its laid-out position.
            val bottom = bounds.bottom + child.translationY.roundToInt()
            // This subtracts the same 0.5dp used in getItemOffsets, so the line fills the reserved
            // gap and does not overlap the item.
            val top = bottom - floatDpToPx(0.5f)
            divider?.setBounds(left, top, right, bottom)
            divider?.draw(c)
        }
        c.restore()
    }
}
