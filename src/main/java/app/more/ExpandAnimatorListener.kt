/*
 * When the animation ends, calls g0_2.c on the view unless hideOnEnd is set, then sets the view's
 * height to the activity's chartHeightPx.
 */
package app.more

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import org.ElvaNor.more.DataUsageActivity
import app.view2.g0_2

class ExpandAnimatorListener(
    private val activity: DataUsageActivity,
    private val view: View,
    private val hideOnEnd : Boolean
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (!hideOnEnd) g0_2.c(view, false, 1)
        val layoutParams = view.layoutParams
        layoutParams.height = activity.chartHeightPx
        // Assigning the layout params back is what makes the view take the new height.
        view.layoutParams = layoutParams
    }
}
