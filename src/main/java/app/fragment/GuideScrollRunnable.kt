/*
 * Deferred adjustment for a guide page that clears the parent layout's vertical centering when the
 * guide's scroll view content is taller than its viewport.
 */
package app.fragment

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import org.ElvaNor.CAGLite.R
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class GuideScrollRunnable(private val holder: ScreenViewHolder): Runnable{
    override fun run() {
            // If the holder's layout has no sv_guide_one, nothing changes.
            if (holder.containerView.findViewById<ScrollView>(R.id.sv_guide_one) == null) {
                return
            }
            // canScrollVertically(1) is false when the content fits, so the centering is kept.
            if (!holder.containerView.findViewById<ScrollView>(R.id.sv_guide_one).canScrollVertically(1)) {
                return
            }

            // Content overflows: drop vertical centering so it starts at the top
            val llGuideParent = holder.containerView.findViewById<LinearLayout>(R.id.ll_guide_parent)
            val layoutParams = llGuideParent.layoutParams as FrameLayout.LayoutParams
            // Only an exact CENTER_VERTICAL is cleared. A FrameLayout places a child with gravity
            // 0 at the top-left, and reassigning layoutParams requests a new layout.
            if (layoutParams.gravity == Gravity.CENTER_VERTICAL) {
                val lp = holder.containerView.findViewById<LinearLayout>(R.id.ll_guide_parent).layoutParams as FrameLayout.LayoutParams
                lp.gravity = 0
                holder.containerView.findViewById<LinearLayout>(R.id.ll_guide_parent).layoutParams = lp
            }
        }
}
