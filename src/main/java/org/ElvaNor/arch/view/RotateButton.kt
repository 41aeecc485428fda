/*
 * An image button whose arrow turns 180 degrees to show an expanded or collapsed state. The
 * rotation property is set at once to the final angle, and a RotateAnimation running to a zero
 * offset on top of it produces the visible turn. isExpanded reads that property, so it reports the
 * target state even mid-animation.
 */
package org.ElvaNor.arch.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.R.attr

import org.ElvaNor.arch.R

import app.view2.AppUtils

class RotateButton : AppCompatImageView {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr)

    private var rotateAnimation: Animation? = null;
    private var isAnimating: Boolean = false;

    /**
     * Expanding sets rotation to 180 and animates an offset from -180 to 0, so the drawn angle
     * goes from 0 to 180 over 200 ms. Collapsing sets rotation to 0 and animates the offset from
     * 180 to 0. Any running animation is cancelled first.
     */
    fun animateRotation(isExpanded: Boolean){
        if (isAnimating) rotateAnimation?.cancel();

        if (!isExpanded) {
            rotation = 0f
            rotateAnimation = RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotation = 180f
            rotateAnimation = RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }

        rotateAnimation?.apply {
            setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationRepeat(animation: Animation) { }
                override fun onAnimationEnd(animation: Animation) { this@RotateButton.isAnimating = false; }
                override fun onAnimationStart(animation: Animation) { this@RotateButton.isAnimating = true }
            })
            duration = 200
            // Keeps the final zero offset applied after the animation ends.
            fillAfter = true
        }

        startAnimation(rotateAnimation);
    }

    val isExpanded: Boolean get() = rotation == 180f;

    fun toggleExpand() {
        animateRotation(!isExpanded);
    }

    /**
     * Jumps straight to the given state without animating and stops any turn in progress.
     */
    fun setExpand(isExpanded: Boolean) {
        rotation = if (isExpanded) 180f else 0f;
        if (isAnimating) rotateAnimation?.cancel()
    }

    init {
        // Supplies the expand arrow only when no drawable was given, for example by android:src in
        // XML.
        if (drawable == null) {
            val expandRes = R.drawable.ic_expand_more
            val appContext = AppUtils.getAppContext()
            val expandDrawable = if (expandRes != attr.selectableItemBackground && expandRes != attr.actionBarItemBackground) {
                AppCompatResources.getDrawable(appContext, expandRes) as Drawable
            } else {
                AppUtils.getAttrDrawable(appContext, expandRes)
            }
            setImageDrawable(expandDrawable)
        }
    }
}
