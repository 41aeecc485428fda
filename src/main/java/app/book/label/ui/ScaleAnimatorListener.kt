/*
 * Applies a ValueAnimator's value to both scale axes, so the view scales uniformly. The animated
 * value must be a Float, as with ValueAnimator.ofFloat, or the cast throws.
 */
package app.book.label.ui

import android.animation.ValueAnimator
import android.view.View

class ScaleAnimatorListener(private val view: View) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.scaleX = animation.animatedValue as Float
        view.scaleY = animation.animatedValue as Float
    }
}
