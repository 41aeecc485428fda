package lib.spotlight.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Tells the guide's listener the guide started once the overlay begins to fade in. */
class GuideAnimatorListener(private val guide: SpotlightGuide) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        guide.pageListener?.onStarted()
    }
}
