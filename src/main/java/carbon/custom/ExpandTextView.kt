/*
 * A text view that folds to limitLines lines and animates its height when unfolding up to
 * maxLimitLines or folding back. expand and collapse each measure the text at both line limits for
 * the current width and pin the height frame by frame with a ValueAnimator. When the animation
 * ends they restore wrap-content sizing, flip expand and call animEndListener. animating blocks a
 * new start until then; toggle cancels a running animation and picks the direction from maxLines.
 */
package carbon.custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.max
import kotlin.math.min

open class ExpandTextView : AppCompatTextView {

    private var animEndListener: (() -> Unit)? = null
    
    /**
     * Initialised after the superclass constructor has applied attributes, so it keeps the XML
     * autoLink mask that the constructor then clears; expansion restores it.
     */
    private var autoLinkMask: Int = getAutoLinkMask()

    /**
     * Receives each frame's height change during a collapse, negative while shrinking; it is
     * cleared when that collapse ends.
     */
    var changeListener: ((Int) -> Unit)? = null

    /** will be invoked before expanding animation starts **/
    public var starExpandAnimListener: (() -> Unit)? = null

    /**
     * Last text given to setText, set again after expanding so the restored auto-links apply.
     */
    var oriText: CharSequence? = getText()

    /**
     * 动画中
     */
    var animating: Boolean = false

    private var animator: ValueAnimator? = null

    /**
     * 展开状态
     */
    var expand = false

    var duration = 200L

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = android.R.attr.textViewStyle)
            : super(context, attrs, defStyleAttr) {
        setAutoLinkMask(0)
    }

    fun setAnimEndListener(listener: (() -> Unit)?) {
        animEndListener = listener
    }

    fun getAnimEndListener() = animEndListener

    override fun setText(text: CharSequence?, type: BufferType) {
        oriText = text
        super.setText(text, type)
    }

    /**
     * 默认折叠的行数
     */
    var limitLines = maxLines

    /**
     * 最多展开到的行数
     */
    var maxLimitLines = Int.MAX_VALUE

    /**
     * Ignores all scroll requests, so the text stays at its top while the height is pinned smaller
     * than the text.
     */
    override fun scrollTo(x: Int, y: Int) {
    }

    private fun getStatusBarHeight(): Int {
        val res = context.resources
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        return res.getDimensionPixelSize(resourceId)
    }

    /**
     * Acts only when unfolded and idle. Returns true when the view's top, read as the animation
     * starts, is within the status bar height of its window's top, so the caller can scroll;
     * otherwise returns false.
     */
    fun collapse(): Boolean {

        var adjustScroll = false

        if (maxLines != limitLines && !animating) {

            val startHeight = measuredHeight

            animating = true
            maxLines = limitLines
            // Re-measures at the same width with unbounded height to get the folded target height.
            measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val endHeight = measuredHeight

            val animator = ValueAnimator.ofInt(startHeight, endHeight)
            val fragment = this@ExpandTextView
            var lastHeight = startHeight
            animator.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                // TextView's setHeight fixes both min and max height to the value, so each frame
                // forces this size.
                fragment.height = value
                changeListener?.invoke(value - lastHeight)
                lastHeight = value
            }

            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Undo the per-frame pinning before returning to wrap-content layout height.
                    fragment.height = ViewGroup.LayoutParams.MATCH_PARENT
                    animating = false
                    maxHeight = Int.MAX_VALUE
                    minHeight = 0
                    maxLines = limitLines
                    val lp = layoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = lp
                    expand = false

                    animEndListener?.apply { invoke() }
                    changeListener = null

                }
            })

            animator.interpolator = animator.interpolator
            // At least duration, one ms per 8 px moved, at most 600 ms: shrinking 800 px gives
            // max(200, 100) = 200 ms, and 8000 px gives 600 ms.
            animator.duration = min(max(duration, ((startHeight - endHeight) / 8).toLong()), 600L)
            animator.start()
            this.animator = animator

            val location = IntArray(2)
            getLocationInWindow(location)
            if (location[1] < getStatusBarHeight()) {
                adjustScroll = true
            }
        }
        return adjustScroll
    }

    fun expand(): Boolean {

        // Acts only when folded and idle; measures the folded height first, then the height at
        // maxLimitLines. Always returns false.
        if (maxLines == limitLines && !animating) {

            starExpandAnimListener?.apply { invoke() }

            measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val startHeight = measuredHeight

            animating = true
            maxLines = maxLimitLines
            measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val endHeight = measuredHeight

            val animator = ValueAnimator.ofInt(startHeight, endHeight)
            val fragment = this
            animator.addUpdateListener { animation -> fragment.height = animation.animatedValue as Int }

            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    fragment.height = ViewGroup.LayoutParams.MATCH_PARENT
                    maxHeight = Int.MAX_VALUE
                    minHeight = 0

                    setAutoLinkMask(autoLinkMask)
                    if (autoLinkMask != 0)
                        // Setting the text again makes the restored mask take effect.
                        text = oriText

                    val lp = layoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = lp

                    animating = false
                    expand = true

                    animEndListener?.apply { invoke() }

                }
            })
            animator.interpolator = animator.interpolator
            animator.duration = min(max(duration, ((endHeight - startHeight) / 8).toLong()), 600L)
            animator.start()
            this.animator = animator
        }
        return false
    }

    fun toggle(): Boolean {

        // Cancel fires onAnimationEnd, settling the interrupted state; since maxLines changes when
        // an animation starts, the check below then reverses it.
        animator?.let {
            if (animating && animator != null) animator!!.cancel()
        }

        return if (maxLines != limitLines) {
            collapse()
        } else {
            expand()
            false
        }
    }
}
