package lib.spotlight.guide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.takusemba.spotlight.SpotlightView
import lib.spotlight.guide.target.SimpleSpotlightLoader
import java.lang.ref.WeakReference

/**
 * A guide of spotlight steps ([targets]) over an activity: each step opens its hole and shows its
 * hint; a tap goes on to the next one, and after the last the overlay fades out and
 * [pageListener] is told the guide ended.
 */
class SpotlightGuide(activity: Activity?) {
    var windowBackgroundColorRes = 0
    var targets: ArrayList<SimpleSpotlightLoader?> = ArrayList()
    var autoRunEnabled = false
    var scheduleDuration = 0L
    var reveal = false
    var pageListener: GuideStateListener? = null
    var interpolator: TimeInterpolator? = DecelerateInterpolator()
    private var current = -1

    init {
        contextRef = WeakReference(activity)
    }

    /** Shows the first step. */
    fun runTargets() {
        current = -1
        next()
    }

    /** Ends the step shown and shows the next one, or ends the guide after the last. */
    fun next() {
        val view = getSpotlightView() ?: return
        targets.getOrNull(current)?.let {
            view.removeView(it.view)
            it.listener?.onEnded()
        }
        current++
        val target = targets.getOrNull(current)
        if (target == null) {
            finish()
            return
        }
        view.addView(target.view)
        target.listener?.onStarted()
        view.turnUp(target.start, if (reveal) target.shape?.radius ?: 0f else 0f, target.duration, target.interpolator ?: interpolator)
    }

    private fun finish() {
        val view = getSpotlightView() ?: return
        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
            duration = scheduleDuration
            interpolator = this@SpotlightGuide.interpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    (view.parent as? ViewGroup)?.removeView(view)
                    pageListener?.onEnded()
                }
            })
            start()
        }
    }

    companion object {
        private var contextRef: WeakReference<Activity?> = WeakReference(null)

        /** The overlay of the running guide. */
        @JvmStatic
        var spotlightViewRef: WeakReference<SpotlightView>? = null

        @JvmStatic
        fun getContext(): Context? = contextRef.get()

        @JvmStatic
        fun getSpotlightView(): SpotlightView? = spotlightViewRef?.get()
    }
}
