package ui.anim

import android.view.animation.Animation
import carbon.custom.RotateButton

/**
 * Keeps [RotateButton.animating] true while the button's rotation runs, so a new toggle cancels it.
 */
class RotateAnimationListener(private val button: RotateButton) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        button.animating = true
    }

    override fun onAnimationEnd(animation: Animation) {
        button.animating = false
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
