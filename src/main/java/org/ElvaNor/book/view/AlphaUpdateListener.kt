/*
 * Copies each float frame of a ValueAnimator onto the given view's alpha, fading it.
 */
package org.ElvaNor.book.view

import android.animation.ValueAnimator
import android.view.View

class AlphaUpdateListener(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        view.alpha = animation.animatedValue as Float
    }
}
