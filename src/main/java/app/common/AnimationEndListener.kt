/*
 * Runs the optional callback when an animation ends, after the adapter's default handling; a null
 * callback is skipped.
 */
package app.common

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AnimationEndListener(private val callback: (() -> Unit)?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        callback?.invoke()
    }
}
