package app.ui.selection

import app.lifecycle.LifecycleListener
import org.ElvaNor.arch.view.BookStateView

class StateViewLifecycleObserver(val stateView: BookStateView) : LifecycleListener {
    override fun onStart() {

    }

    override fun onStop() {
        // Every stop sets downState to 1; onStart changes nothing.
        stateView.downState = 1
    }
}
