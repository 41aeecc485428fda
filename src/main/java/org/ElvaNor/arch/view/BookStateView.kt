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
import z.r.a
import z.r.b
import z.r.d

/**
 * Draws the ic_download vector by downState: 0 resets the paths, 1 shows progress, and 2 stops
 * drawing the view entirely.
 */
class BookStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RichPathView(context, attrs, defStyleAttr), LifecycleObserver {

    private val isBookCaseStyle by PreferencesDelegate("isBookCaseStyle", true, "Book")

    private var downState = 0
    private var pulseAnimator: d? = null
    private var fillAnimator: d? = null
    private var timer: CountDownTimer? = null

    private var arrowLeft: RichPath? = null
    private var arrowRight: RichPath? = null
    private var stem: RichPath? = null
    private var complete: RichPath? = null
    private var progress: RichPath? = null
    private var background: RichPath? = null

    init {
        // Named paths may be missing, but "progress" must exist because later code uses
        // progress!!.
        setVectorDrawable(R.xml.ic_download)
        arrowLeft = findRichPathByName("arrow_left")
        arrowRight = findRichPathByName("arrow_right")
        stem = findRichPathByName("stem")
        complete = findRichPathByName("complete")
        progress = findRichPathByName("progress")
        background = findRichPathByName("background")
        // Only a LifecycleOwner context gets the animators and timer cancelled on destroy.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    fun getState(): Int {
        return downState
    }

    /**
     * Fills progress to 1, fades its stroke, and draws complete after 50 ms. 500 ms after that, it
     * switches to state 2 and redraws.
     */
    fun animateComplete() {
        pulseAnimator?.a()
        val animator = d()
        val builder = a(animator, arrayOf(progress))
        animator.a.add(builder)
        // Above 0.9 the remaining fill is snapped rather than animated over 500 ms.
        if (progress!!.trimPathEnd > 0.9f) {
            progress!!.trimPathEnd = 1f
        } else {
            builder.a("trimPathEnd", progress!!.trimPathEnd, 1f)
            // duration of the builder and of each of its animators
            builder.d = 500L
            for (valueAnimator in builder.c) {
                valueAnimator.duration = 500L
            }
        }
        // An earlier run is cancelled first so two completion timers never overlap.
        timer?.cancel()
        fillAnimator?.a()

        val fadeBuilder = builder.b(progress)
        fadeBuilder.a("strokeAlpha", 1f, 0f)
        val completeBuilder = fadeBuilder.b(complete)
        // start delay of the builder and of each of its animators
        completeBuilder.e = 50L
        for (valueAnimator in completeBuilder.c) {
            valueAnimator.startDelay = 50L
        }
        completeBuilder.a("trimPathEnd", 0f, 1f)
        val set = completeBuilder.a
        set.e = object : b {
            override fun onStart() {}
            override fun onStop() {
                timer = object : CountDownTimer(500, 500) {
                    override fun onFinish() {
                        downState = 2
                        invalidate()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                    }
                }.start()
            }
        }
        set.c()
        // Kept so setProgress and setDownState(1) leave progress alone while its b() is true.
        fillAnimator = set
    }

    fun updateBackground(home: Boolean) {
        // State 2 skips drawing, so the colour is not updated there.
        if (downState != 2) {
            val bgColor = when {
                // 0x99000000 is black at alpha 153/255, about 60%; 0x1AFFFFFF is white at 26/255,
                // about 10%.
                home -> 0x99000000.toInt()
                isNightMode() && !isBookCaseStyle -> 0x1AFFFFFF
                else -> 0x99000000.toInt()
            }
            background?.fillColor = bgColor
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        pulseAnimator?.a()
        fillAnimator?.a()
        timer?.cancel()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Never consumes touches, so they go on to the parent and other views under it.
        return false
    }

    override fun onDraw(canvas: Canvas) {
        if (downState != 2) {
            super.onDraw(canvas)
        }
    }

    fun setDownState(state: Int) {
        downState = state
        when (state) {
            0 -> {
                timer?.cancel()
                pulseAnimator?.a()
                fillAnimator?.a()
                listOf(arrowLeft, arrowRight, stem, progress, complete).forEach {
                    it?.restoreTrim()
                }
                // Undoes the stroke fade applied by animateComplete.
                progress?.strokeAlpha = 1f
            }
            1 -> {
                listOf(arrowLeft, arrowRight, stem).forEach {
                    if (it?.trimPathStart != 1f) {
                        // A trim start of 1 hides the arrow and stem while downloading.
                        it?.trimPathStart = 1f
                    }
                }
                if (pulseAnimator?.b() != true && fillAnimator?.b() != true) {
                    // A floor of 0.2 keeps some progress visible as soon as a download starts.
                    if (progress!!.trimPathEnd < 0.2f) {
                        progress!!.trimPathEnd = 0.2f
                    }
                }
            }
            2 -> {
                timer?.cancel()
                pulseAnimator?.a()
                fillAnimator?.a()
                invalidate()
            }
        }
    }

    fun setProgress(progress: Int) {
        if (pulseAnimator?.b() == true || fillAnimator?.b() == true) return
        // Percent to fraction, e.g. 45 -> 0.45; dividing by 100f avoids integer division.
        val value = progress / 100f
        // Lower values are ignored, so the progress path never shrinks.
        if (value > this.progress!!.trimPathEnd) {
            this.progress!!.trimPathEnd = value
        }
    }

}
