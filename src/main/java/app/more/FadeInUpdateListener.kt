/*
 * On each frame, sets the animator's current value as the alpha of the gallery toolbar, share icon
 * and download icon.
 */
package app.more

import android.animation.ValueAnimator
import android.widget.ImageView
import android.widget.LinearLayout
import org.ElvaNor.more.GalleryActivity
import org.ElvaNor.more.R

class FadeInUpdateListener(private val activity: GalleryActivity) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {

        // The cast needs a float animator, such as the ObjectAnimator.ofFloat(0f, 1f) built in
        // ShowToolbarDelayListener.
        activity.findViewById<LinearLayout>(R.id.layout_toolbar).alpha = animation.animatedValue as Float
        activity.findViewById<ImageView>(R.id.iv_share).alpha = animation.animatedValue as Float
        activity.findViewById<ImageView>(R.id.iv_download).alpha = animation.animatedValue as Float

    }
}
