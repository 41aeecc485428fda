package app.common

import android.animation.ValueAnimator
import android.view.View

/**
 * Sets the height of [view] to each animated value of an int animator that runs for [duration].
 */
class HeightUpdateListener(private val view: View, private val duration: Long) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.layoutParams.height = animation.animatedValue as Int
        view.requestLayout()
    }
}
