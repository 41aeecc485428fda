/*
 * Draws a download indicator from a vector drawable in three integer states. In 0 every trim is
 * restored; in 1 the arrow and stem are trimmed away and progress shows as the progress path's
 * trimPathEnd; in 2 all animation stops and nothing is drawn. animateComplete fills the progress
 * path, fades it, draws the complete path and switches to state 2 after 500 ms. While
 * pulseAnimator or fillAnimator runs, setProgress and the 0.2 floor of state 1 are skipped. When
 * the context is a LifecycleOwner, its destruction cancels the animators and the timer.
 */
package org.ElvaNor.arch.view

import android.content.Context
import android.graphics.Canvas
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.view.util.isNightMode
import com.blankj.utilcode.util.PreferencesDelegate
import com.richpath.RichPath
import com.richpath.RichPathView
import org.ElvaNor.arch.R
import com.richpath.richpathanimator.AnimationBuilder
import com.richpath.richpathanimator.AnimationListener
import com.richpath.richpathanimator.RichPathAnimator

class BookStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RichPathView(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Read only by updateBackground to choose the night-mode colour.
     */
    private val isBookCaseStyle by PreferencesDelegate("isBookCaseStyle", true, "Book")

    /**
     * Holds 0, 1 or 2. It is set by setDownState or by the timer in animateComplete, and a value
     * of 2 suppresses onDraw.
     */
    private var currentState = 0
    /**
     * It is never assigned in this class. While it runs, setProgress is ignored and state 1 keeps
     * its trim.
     */
    var pulseAnimator: RichPathAnimator? = null
    private var fillAnimator: RichPathAnimator? = null
    private var timer: CountDownTimer? = null

    var arrowLeft: RichPath? = null
    var arrowRight: RichPath? = null
    var stem: RichPath? = null
    private var complete: RichPath? = null
    var progressPath: RichPath? = null
    private var background: RichPath? = null

    init {
        // progressPath is dereferenced with !! in animateComplete, setDownState(1) and
        // setProgress, so the drawable needs a path named progress.
        setVectorDrawable(R.xml.ic_download)
        arrowLeft = findRichPathByName("arrow_left")
        arrowRight = findRichPathByName("arrow_right")
        stem = findRichPathByName("stem")
        complete = findRichPathByName("complete")
        progressPath = findRichPathByName("progress")
        background = findRichPathByName("background")
        // Only a LifecycleOwner context gets the automatic cleanup in onDestroy.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    fun getState(): Int {
        return currentState
    }

    /** The state as a property: reading gives [getState], writing goes through [setDownState]. */
    var downState: Int
        @JvmName("downStateValue") get() = currentState
        @JvmName("updateDownState") set(value) = setDownState(value)

    val state: Int
        @JvmName("stateValue") get() = currentState

    /** The download percentage as a property; writing goes through [setProgress]. */
    var progress: Int
        /**
         * Derived from trimPathEnd: 0.37 gives 37. A missing progress path reads as 0.
         */
        @JvmName("progressValue") get() = ((progressPath?.trimPathEnd ?: 0f) * 100).toInt()
        @JvmName("updateProgress") set(value) = setProgress(value)

    fun animateComplete() {
        pulseAnimator?.cancel()
        val animator = RichPathAnimator()
        val builder = AnimationBuilder(animator, arrayOf(progressPath))
        animator.animationBuilders.add(builder)
        // Above 0.9 the stroke snaps to full and the fade starts at once. Otherwise it grows to 1
        // over 500 ms, for example from 0.4.
        if (progressPath!!.trimPathEnd > 0.9f) {
            progressPath!!.trimPathEnd = 1f
        } else {
            builder.property("trimPathEnd", progressPath!!.trimPathEnd, 1f)
            // duration of the builder and of each of its animators
            builder.duration = 500L
            for (valueAnimator in builder.animators) {
                valueAnimator.duration = 500L
            }
        }
        // Cancelling an earlier timer or fill keeps an older completion from setting state 2
        // during this run.
        timer?.cancel()
        fillAnimator?.cancel()

        // thenAnimate chains after the fill, so the stroke fades only once the fill ends.
        val fadeBuilder = builder.thenAnimate(progressPath)
        fadeBuilder.property("strokeAlpha", 1f, 0f)
        val completeBuilder = fadeBuilder.thenAnimate(complete)
        // start delay of the builder and of each of its animators
        completeBuilder.startDelay = 50L
        for (valueAnimator in completeBuilder.animators) {
            valueAnimator.startDelay = 50L
        }
        completeBuilder.property("trimPathEnd", 0f, 1f)
        val set = completeBuilder.richPathAnimator
        set.animationListener = object : AnimationListener {
            override fun onStart() {}
            override fun onStop() {
                // When the chain stops, this waits 500 ms and writes state 2 directly instead of
                // calling setDownState, so nothing is cancelled.
                timer = object : CountDownTimer(500, 500) {
                    override fun onFinish() {
                        currentState = 2
                        invalidate()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                    }
                }.start()
            }
        }
        set.start()
        // Kept so setProgress and setDownState(1) leave progress alone while it is running.
        fillAnimator = set
    }

    /**
     * Nothing changes once the state is 2, since nothing is drawn then. home and the default case
     * share one colour; the other is used only in night mode when isBookCaseStyle is false.
     */
    fun updateBackground(home: Boolean) {
        if (currentState != 2) {
            val bgColor = when {
                home -> 0x99000000.toInt()
                isNightMode() && !isBookCaseStyle -> 0x1AFFFFFF
                else -> 0x99000000.toInt()
            }
            background?.fillColor = bgColor
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        pulseAnimator?.cancel()
        fillAnimator?.cancel()
        timer?.cancel()
    }

    /**
     * Touches are never consumed, so they fall through to the parent.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * In state 2 the view keeps its size but draws nothing.
     */
    override fun onDraw(canvas: Canvas) {
        if (currentState != 2) {
            super.onDraw(canvas)
        }
    }

    /**
     * The value is stored even when it is not 0, 1 or 2; such values change nothing else.
     */
    fun setDownState(state: Int) {
        currentState = state
        when (state) {
            0 -> {
                timer?.cancel()
                pulseAnimator?.cancel()
                fillAnimator?.cancel()
                // restoreTrim and full stroke alpha undo what state 1 and animateComplete changed.
                listOf(arrowLeft, arrowRight, stem, progressPath, complete).forEach {
                    it?.restoreTrim()
                }
                progressPath?.strokeAlpha = 1f
            }
            1 -> {
                listOf(arrowLeft, arrowRight, stem).forEach {
                    // A trimPathStart of 1 leaves nothing of the path drawn. The check skips
                    // redundant writes.
                    if (it?.trimPathStart != 1f) {
                        it?.trimPathStart = 1f
                    }
                }
                if (pulseAnimator?.isRunning() != true && fillAnimator?.isRunning() != true) {
                    // Progress is shown as at least 0.2, so 0.05 becomes 0.2.
                    if (progressPath!!.trimPathEnd < 0.2f) {
                        progressPath!!.trimPathEnd = 0.2f
                    }
                }
            }
            2 -> {
                timer?.cancel()
                pulseAnimator?.cancel()
                fillAnimator?.cancel()
                invalidate()
            }
        }
    }

    /**
     * Progress only moves forward. 45 then 30 leaves 0.45, while 30 then 45 sets 0.45. Values
     * above 100 push trimPathEnd past 1.
     */
    fun setProgress(progress: Int) {
        if (pulseAnimator?.isRunning() == true || fillAnimator?.isRunning() == true) return
        val value = progress / 100f
        if (value > this.progressPath!!.trimPathEnd) {
            this.progressPath!!.trimPathEnd = value
        }
    }

}
