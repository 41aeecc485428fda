/*
 * Calls the show extension on the gallery toolbar, share icon and download icon when an animation
 * ends. The start, cancel and repeat callbacks do nothing.
 */
package app.more

import android.animation.Animator
import android.widget.ImageView
import android.widget.LinearLayout
import app.view2.show
import org.ElvaNor.more.GalleryActivity
import org.ElvaNor.more.R

class ShowToolbarListener(private val activity: GalleryActivity) : Animator.AnimatorListener {


    override fun onAnimationStart(animator: Animator) {

    }

    /**
     * Android animators also call onAnimationEnd after a cancel, so a cancelled fade-in still
     * shows the views.
     */
    override fun onAnimationEnd(animator: Animator) {
        activity.findViewById<LinearLayout>(R.id.layout_toolbar).show()
        activity.findViewById<ImageView>(R.id.iv_share).show()
        activity.findViewById<ImageView>(R.id.iv_download).show()
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationRepeat(animator: Animator) {

    }
}
