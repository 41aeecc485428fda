/*
 * On each frame, sets the animator's current value as the alpha of the gallery toolbar, share icon
 * and download icon. The fade direction comes entirely from the animator that uses this listener.
 */
package app.more

import android.animation.ValueAnimator
import android.widget.ImageView
import android.widget.LinearLayout
import org.ElvaNor.more.GalleryActivity
import org.ElvaNor.more.R

class FadeOutUpdateListener(private val activity: GalleryActivity) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.findViewById<LinearLayout>(R.id.layout_toolbar).alpha = animation.animatedValue as Float
        activity.findViewById<ImageView>(R.id.iv_share).alpha = animation.animatedValue as Float
        activity.findViewById<ImageView>(R.id.iv_download).alpha = animation.animatedValue as Float
    }
}
