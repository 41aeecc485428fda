/*
 * Shows a first-read tip overlay: a hand image animated between scale-like keyframes while two
 * circles fade in and out, each loop restarting 600 ms after it ends. The three animators are
 * built and started in init, and their end listeners keep them looping by posting a restart.
 * Tapping the next button strips those listeners before ending the animators, then hides the
 * overlay and clears the first-read flag. Taps anywhere else on the overlay are swallowed.
 */
package org.ElvaNor.book.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.tips.TipsPreferences
import app.book.label.ui.ScaleAnimatorListener
import carbon.widget.FrameLayout
import org.ElvaNor.book.R

class BookTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.tips_book_read, this,true)

        // Keyframes 1, 0.8, 0.8, 1 over 800 ms, so the value dips, holds, then returns;
        // ScaleAnimatorListener receives them for iv_hand2.
        val handTranslate = ValueAnimator.ofFloat(1f, .8f, .8f, 1f)
        handTranslate.startDelay = 600L
        handTranslate.duration = 800L
        handTranslate.interpolator = DecelerateInterpolator()
        handTranslate.addUpdateListener(ScaleAnimatorListener(findViewById(R.id.iv_hand2)))
        handTranslate.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // The start delay applies again on each start(), so passes are spaced 600 ms
                // posted plus 600 ms delay, about 1.2 s apart.
                postDelayed({ handTranslate.start() }, 600L)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

        val circle1 = createFadeAnimator(findViewById(R.id.circle1), 0f, .08f, .08f, 0f)
        // With four keyframes over 800 ms each segment is about 267 ms; circle2 stays at 0 for the
        // first, so it peaks at 0.08 after circle1 does.
        val circle2 = createFadeAnimator(findViewById(R.id.circle2), 0f, 0f, .08f, 0f)

        handTranslate.start()
        circle1.start()
        circle2.start()
        // Measured with UNSPECIFIED specs here because no layout pass has run yet inside init; the
        // width sets the pivot below.
        findViewById<ImageView>(R.id.iv_hand2).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        findViewById<ImageView>(R.id.iv_hand2).run {
            // Pivot at the horizontal center and top edge, so any scale on the hand contracts
            // toward its top.
            pivotX = measuredWidth / 2f
            pivotY = 0f
        }
        findViewById<FrameLayout>(R.id.fl_next).setOnClickListener {
            // Listeners go first because end() fires onAnimationEnd, which would otherwise post
            // another restart after the overlay is hidden.
            handTranslate.removeAllListeners()
            circle1.removeAllListeners()
            circle2.removeAllListeners()
            handTranslate.end()
            circle1.end()
            circle2.end()
            visibility = View.GONE
            TipsPreferences().firstRead = false
        }
        // Consumes taps on the overlay so they do not reach the views beneath it.
        setOnClickListener (BlankClickListener)
    }

    /**
     * Builds an alpha animator with the same delay, duration, interpolator and self-restart loop
     * as the hand; the caller must start it.
     */
    private fun createFadeAnimator(view: View, vararg values: Float): ValueAnimator {
        val animator = ValueAnimator.ofFloat(*values)
        animator.startDelay = 600L
        animator.duration = 800L
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener(AlphaUpdateListener(view))
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                postDelayed({ animator.start() }, 600L)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        return animator
    }
}
