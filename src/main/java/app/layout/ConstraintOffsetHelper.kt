/*
 * On attach, when a.z0() returns true and layout params exist, offsets the view from the top by a
 * percentage of the screen height minus 112 dp.
 */
package app.layout

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.view.layout.MarginAction
import app.view.util.floatDpToPx

class ConstraintOffsetHelper(
    private val view: View,
    private val portraitTopPercent: Int,
    private val landscapeTopPercent: Int
) : MarginAction(view, 0, 0) {

    override fun onViewAttached() {
        if (!d0.m.t.a.p.m.b1.a.z0() || view.layoutParams == null) {
            return
        }

        val screenHeight = v.a0.b.q()
        val navHeight = 112f.floatDpToPx
        // A vertical bias of zero pins the view to its top constraint, so the offset counts from
        // there.
        if (view.layoutParams is ConstraintLayout.LayoutParams) {
            (view.layoutParams as ConstraintLayout.LayoutParams).verticalBias = 0f
        }
        val topOffset = if (v.a0.b.b0())
            landscapeTopPercent else portraitTopPercent
        // Uses landscapeTopPercent when b0() is true; at density 1, a height of 2000 with 25
        // percent gives 1888 times 25 over 100, which is 472.
        app.view2.g0_2.o(view, (screenHeight - navHeight) * topOffset / 100)
    }
}
