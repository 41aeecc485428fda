/*
 * When the animation it listens to stops, sets the state view's down state to 1; nothing happens
 * on start.
 */
package app.ui.selection

import com.richpath.richpathanimator.AnimationListener
import org.ElvaNor.arch.view.BookStateView

class StateViewLifecycleObserver(val stateView: BookStateView) : AnimationListener {
    override fun onStart() {

    }

    override fun onStop() {
        stateView.downState = 1
    }
}
