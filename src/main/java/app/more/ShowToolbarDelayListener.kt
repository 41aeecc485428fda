/*
 * Handles a tap on a gallery image. If the toolbar is visible, the tap only restarts delayed
 * message 1. If it is hidden, the toolbar fades in over 400 ms first.
 */
package app.more

import android.animation.ObjectAnimator
import android.view.View
import org.ElvaNor.arch.util.DebugLog
import com.github.chrisbanes.photoview.OnViewTapListener
import org.ElvaNor.more.GalleryActivity

class ShowToolbarDelayListener(private val owner: GalleryActivity.ImagePagerAdapter) : OnViewTapListener {

    override fun onViewTap(view: View?, x: Float, y: Float) {
        val activity = owner.activity
        DebugLog.getInstance().appendLog("show start ")

        if (activity.toolbarVisible) {
            // Removing first keeps a single pending message 1, so each tap restarts the 7,000 ms
            // countdown.
            activity.handler.removeMessages(1)
            activity.handler.sendEmptyMessageDelayed(1,7_000)
            DebugLog.getInstance().appendLog("show end 1 ")
        } else {
            with(ObjectAnimator.ofFloat(0f, 1f).setDuration(400)) {
                addUpdateListener(FadeInUpdateListener(activity))
                addListener(ShowToolbarListener(activity))
                start()
            }
            // This is set at once, so a tap during the fade takes the first branch and does not
            // start another animation.
            activity.toolbarVisible = true
            activity.handler.removeMessages(1)
            activity.handler.sendEmptyMessageDelayed(1,7_000)
            DebugLog.getInstance().appendLog("show end 2 ")
        }


    }


}
