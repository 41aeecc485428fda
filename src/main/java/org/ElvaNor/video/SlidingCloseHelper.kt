/*
 * Lets the user drag an activity's content down to dismiss it. The activity must pass its touch
 * events to handleTouch. handleTouch feeds them to a gesture detector: onScroll moves the content
 * down with the finger, and onFling either springs it back or slides it out. On up or cancel, a
 * posted check does the same if no fling has already decided the outcome. isGestureActive and
 * isAnimating are the state shared between these paths. The helper observes the activity's
 * lifecycle and drops its reference on destroy.
 */
package org.ElvaNor.video

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import v.a0.b

class SlidingCloseHelper(activity: AppCompatActivity) : LifecycleObserver {

  /**
   * Minimum vertical travel before a drag moves the content.
   */
  private val touchSlop: Int
  private var activity: AppCompatActivity? = activity
  private var isEnabled = true
  /**
   * While true, handleTouch ignores every event.
   */
  var isAnimating = false
  /**
   * Reset on each down and set by onFling or the up/cancel check, so only one of them settles a
   * gesture.
   */
  private var isGestureActive = false
  private val contentView = activity.findViewById<View>(android.R.id.content)
  private val interpolator by lazy { AccelerateInterpolator(2F) }
  private val gestureDetector = GestureDetector(activity,
    object : GestureDetector.OnGestureListener {
      override fun onShowPress(e: MotionEvent?) {

      }

      override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        if (e1 != null && e2 != null && (Math.abs(e1.rawY - e2.rawY).compareTo(touchSlop) > 0)) {
          // Upward movement clamps to 0, so the content only moves down.
          val dy = (e2.rawY - e1.rawY).takeIf { it > 0 }
          contentView.translationY = dy ?: 0F
        }

        return false
      }

      override fun onDown(e: MotionEvent): Boolean {
        isGestureActive = false
        return false
      }

      override fun onSingleTapUp(e: MotionEvent?): Boolean {

        return false
      }

      override fun onLongPress(e: MotionEvent?) {

      }

      override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        isGestureActive = true
        // The threshold uses integer division: with b.H() at 1920, content moved less than 192
        // springs back, as does any upward fling.
        if (velocityY < 0 || contentView.translationY < b.H() / 10) {
          if (contentView.translationY != 0F) {
            isAnimating = true
            contentView.animate()
              .translationY(0F)
              .setDuration(300)
              .setInterpolator(interpolator)
              .withEndAction { isAnimating = false }
              .start()
          }
        } else {
          slideOutAndFinish()
        }

        return false
      }

    })


  init {
    val configuration = ViewConfiguration.get(activity)
    touchSlop = configuration.scaledTouchSlop
    activity.lifecycle.addObserver(this)
    // Turning off long press keeps a slow, held drag delivering scroll events.
    gestureDetector.setIsLongpressEnabled(false)
  }

  /**
   * Finishes with no exit transition once the content has slid down by b.H(); after release,
   * activity is null and finish is skipped.
   */
  fun slideOutAndFinish() {
    isAnimating = true
    contentView.animate()
      .translationY(b.H().toFloat())
      .setDuration(300)
      .setInterpolator(interpolator)
      .withEndAction {
        isAnimating = false
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
      }
      .start()
  }

  fun setSlidingEnabled(value: Boolean) {
    isEnabled = value
    // Disabling also clears isAnimating, so a cancelled animation cannot leave touch handling
    // blocked.
    if (!isEnabled) {
      isAnimating = false
      contentView.animate().cancel()
      contentView.translationY = 0F
    }
  }

  fun handleTouch(event: MotionEvent) {
    if (!isEnabled || isAnimating) {
      return
    }

    gestureDetector.onTouchEvent(event)

    // The check runs on a later pass, after onFling has had its chance to mark the gesture as
    // handled.
    contentView.post {
      if ((event.action == MotionEvent.ACTION_UP) || (event.action == MotionEvent.ACTION_CANCEL)) {
        if (isGestureActive) {
          //some gesture is handling...
          return@post
        }

        isGestureActive = true
        isAnimating = true

        // A release needs a quarter of b.H() to dismiss, compared with a tenth for a fling; with
        // 1920 that is 480.
        if (contentView.translationY > b.H() / 4) {
          slideOutAndFinish()
        } else {
          contentView.animate()
            .translationY(0F)
            .setDuration(300)
            .setInterpolator(interpolator)
            .withEndAction { isAnimating = false }
            .start()
        }
      }
    }

  }

  /**
   * Dropping the reference on destroy means the helper no longer holds the finished activity.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  fun release() {
    activity = null
  }
}
