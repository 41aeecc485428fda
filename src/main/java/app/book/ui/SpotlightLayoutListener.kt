/*
 * Builds a spotlight guide around the bookcase menu icon on the first global layout pass that
 * finds no stored target. That pass centres a circular target on the icon and wraps an inflated
 * hint layout in a frame container. It stores the target and a SpotlightGuide on the fragment,
 * then adds a SpotlightView to the activity's decor view and fades it in. Later passes only move
 * the stored target's start point to the icon's current centre. When the guide ends, the tips
 * preferences record that the bookcase guide has been shown.
 */
package app.book.ui

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.app.Activity
import android.graphics.PointF
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.tips.TipsPreferences
import com.google.android.material.appbar.AppBarLayout
import com.takusemba.spotlight.SpotlightView
import java.lang.ref.WeakReference
import java.security.InvalidParameterException
import java.util.ArrayList
import lib.spotlight.guide.GuideAnimatorListener
import lib.spotlight.guide.GuideStateListener
import lib.spotlight.guide.GuideViewListener
import lib.spotlight.guide.SpotlightGuide
import lib.spotlight.guide.shape.CircleShape
import lib.spotlight.guide.target.SimpleSpotlightLoader
import org.ElvaNor.book.BookCaseFragment
import org.ElvaNor.book.R

class SpotlightLayoutListener(
    private val fragment: BookCaseFragment,
    private val appBarLayout: AppBarLayout,
    private val viewModel: TipsPreferences
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val location = IntArray(2)

        // 获取view在窗口中的绝对坐标
        fragment.ivBookMenu.getLocationInWindow(location)
        // Icon centre: e.g. an icon at (900, 60) sized 96x96 gives (948, 108).
        val x: Float = location[0].toFloat() + fragment.ivBookMenu.getWidth() / 2f
        val y: Float = location[1].toFloat() + fragment.ivBookMenu.getHeight() / 2f
        // Half the width less 8 px, e.g. 40 for a 96 px icon, keeps the circle inside the icon's
        // edges.
        val radius: Float = fragment.ivBookMenu.getWidth() / 2f - 8
        val listLoader = fragment.listLoader
        // A stored listLoader means the guide already exists, so the else branch only refreshes
        // the point.
        if (listLoader == null) {
            val builder = SimpleSpotlightLoader.Builder(fragment.activity)
            builder.layoutId = R.layout.layout_spotlight
            builder.target = PointF(x, y)
            builder.shape = CircleShape(radius)
            builder.duration = 1000L
            // 调整 y 坐标位置
            val adjustedY = if (y < 0) y + appBarLayout.height else y
            builder.textPoint = PointF(x, adjustedY)
            builder.textRadius = radius
            // A layout id of -1 is treated as unset and ends with InvalidParameterException.
            if (builder.layoutId == -1) {
                throw InvalidParameterException("Please set Layout Id")
            }
            // If activityRef.get() returns null, the cast here or the !! below throws.
            val container: ViewGroup = FrameLayout(builder.activityRef.get() as Activity)
            // Inflated with a null parent, so the root layout params of the hint layout are not
            // applied before it is added to the FrameLayout.
            val content = builder.activityRef.get()!!.layoutInflater.inflate(builder.layoutId, null)
            container.addView(content)
            val textPoint = builder.textPoint
            if (textPoint != null) {
                // Places the hint below the circle at text y + radius + 8; e.g. 108 + 40 + 8 =
                // 156.
                content.translationY = textPoint.y + builder.textRadius + 8f
            }
            // Storing the loader on the fragment makes every later layout pass take the else
            // branch.
            fragment.listLoader = SimpleSpotlightLoader(
                builder.shape,
                builder.target,
                container,
                builder.duration,
                builder.listener,
                null,
                null
            )

            val activity: FragmentActivity? = fragment.activity
            val guide = SpotlightGuide(activity)
            guide.windowBackgroundColorRes = R.color.spotlight_background
            // The guide has a single target, the loader just stored.
            guide.targets = ArrayList(listOf(fragment.listLoader))
            // With autoRunEnabled true, the fade-in step below also calls runTargets.
            guide.autoRunEnabled = true
            guide.scheduleDuration = 1000L
            guide.reveal = true
            guide.pageListener = object : GuideStateListener {
                override fun onEnded() {
                    // 记录书架引导已展示过
                    viewModel.firstShowBookCase = false
                }

                override fun onStarted() {
                    // 空实现
                }
            }
            fragment.pageLoader = guide

            // 把引导层加到 decorView 上并淡入显示
            val pageLoader = fragment.pageLoader!!
            // The guide's shared context is cast to Activity to reach the decor view that hosts
            // the overlay, and a null context ends with a RuntimeException.
            if (SpotlightGuide.getContext() == null) {
                throw RuntimeException("context is null")
            }
            val decorView = (SpotlightGuide.getContext() as Activity).window.decorView
            val spotlightView = SpotlightView(
                SpotlightGuide.getContext(),
                pageLoader.windowBackgroundColorRes,
                GuideViewListener(pageLoader)
            )
            // Only a weak reference to the overlay is kept statically, while the decor view holds
            // the overlay itself once it is added.
            SpotlightGuide.spotlightViewRef = WeakReference(spotlightView)
            (decorView as ViewGroup).addView(spotlightView)
            // If the weak reference has already been cleared, no fade or target run starts.
            if (SpotlightGuide.getSpotlightView() != null) {
                val shownView = SpotlightGuide.getSpotlightView()
                val duration: Long = pageLoader.scheduleDuration
                val interpolator: TimeInterpolator? = pageLoader.interpolator
                val animatorListener = GuideAnimatorListener(pageLoader)
                // Fades the overlay's alpha from 0 to 1 over scheduleDuration (1000 ms here), and
                // a null interpolator gives linear timing.
                val animator = ObjectAnimator.ofFloat(shownView, "alpha", 0f, 1f)
                animator.duration = duration
                animator.interpolator = interpolator
                animator.addListener(animatorListener)
                animator.start()
                // Targets run as soon as the fade starts, without waiting for it to end.
                if (pageLoader.autoRunEnabled) {
                    pageLoader.runTargets()
                }
            }

        } else {
            // Moves the existing target's start to the icon's current centre without rebuilding
            // anything.
            listLoader.start.set(x, y)
        }
    }
}
