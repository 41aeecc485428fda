/*
 * CoordinatorLayout behavior that ties a MotionLayout child's progress to how far an AppBarLayout
 * has collapsed. layoutDependsOn registers it as the app bar's offset listener and stores the
 * child; onOffsetChanged then maps each offset to progress.
 */
package org.ElvaNor.book.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

class DetailEmptyViewBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<View>(context, attrs), AppBarLayout.OnOffsetChangedListener {
    private lateinit var child: MotionLayout

    override fun onOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
        // Offsets run from 0 down to -totalScrollRange, so progress goes 0 to 1; for example -150
        // of 300 gives 0.5. Requires child to have been set by layoutDependsOn first.
        child.progress = -verticalOffset.toFloat() / layout.totalScrollRange
    }

    // Listens to the app bar's offset and keeps the motion layout child to drive
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency is AppBarLayout) {
            // Removing before adding keeps a single registration, since this method can run more
            // than once.
            dependency.removeOnOffsetChangedListener(this)
            dependency.addOnOffsetChangedListener(this)
            if (child is MotionLayout) {
                this.child = child
            }
            return true
        }
        return false
    }
}
