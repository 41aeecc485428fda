package app.more

import android.animation.ValueAnimator
import android.view.View
import org.ElvaNor.more.DataUsageActivity

/**
 * Gives the chart the height the expand or collapse animation has reached.
 */
class ExpandAnimatorUpdateListener(
    private val activity: DataUsageActivity,
    private val view: View,
    private val expand: Boolean
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val layoutParams = view.layoutParams
        layoutParams.height = animation.animatedValue as Int
        view.layoutParams = layoutParams
    }
}
