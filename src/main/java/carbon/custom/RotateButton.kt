/*
 * Image button that flips between 0 and 180 degrees of rotation, animating the turn in toggle and
 * setting it instantly in setExpand. It shows a down-arrow icon when none is given.
 */
package carbon.custom

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView
import carbon.R
import ui.anim.RotateAnimationListener

class RotateButton : AppCompatImageView {

    @JvmField
    var animation: Animation? = null
    var animating = false

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context!!, attrs, defStyleAttr) {

        // default icon
        if (this.drawable == null) setImageResource(R.drawable.carbon_arrow_down)
    }

    fun toggle() {

        val expand = rotation == 180f

        if (animating) {
            animation!!.cancel()
        }

        // Sets the end rotation at once and plays a 200 ms centred RotateAnimation from an offset
        // back to 0, so the turn starts from the old angle: 180 plus -180 shows 0 first. fillAfter
        // keeps the end transform.
        if (!expand) {
            rotation = 180f
            animation = RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)

        } else {

            rotation = 0f
            animation = RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
        }

        animation!!.setAnimationListener(RotateAnimationListener(this@RotateButton))
        animation!!.duration = 200
        animation!!.fillAfter = true
        startAnimation(animation)
    }

    fun setExpand(isExpanded: Boolean) {

        rotation = (if (isExpanded) 180 else 0).toFloat()

        if (animating) {
            animation?.cancel()
        }
    }
}
