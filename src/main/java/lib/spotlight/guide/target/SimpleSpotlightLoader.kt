package lib.spotlight.guide.target

import android.animation.TimeInterpolator
import android.app.Activity
import android.graphics.PointF
import android.view.View
import lib.spotlight.guide.GuideStateListener
import lib.spotlight.guide.shape.CircleShape
import java.lang.ref.WeakReference

/**
 * One step of a [lib.spotlight.guide.SpotlightGuide]: a hole of [shape] at [start], opened over
 * [duration] ms with [interpolator] (the guide's own when null), and the hint [view] shown over the
 * overlay meanwhile; [listener] is told when the step starts and ends. [tag] is the caller's own.
 */
class SimpleSpotlightLoader(
    val shape: CircleShape?,
    val start: PointF,
    val view: View,
    val duration: Long,
    val listener: GuideStateListener?,
    val interpolator: TimeInterpolator?,
    val tag: Any?
) {
    /** The settings of a step; [layoutId] is the hint's layout, placed below [textPoint]. */
    class Builder(activity: Activity?) {
        val activityRef: WeakReference<Activity?> = WeakReference(activity)
        var layoutId = -1
        var target = PointF()
        var shape: CircleShape? = null
        var duration = 0L
        var textPoint: PointF? = null
        var textRadius = 0f
        var listener: GuideStateListener? = null
    }
}
