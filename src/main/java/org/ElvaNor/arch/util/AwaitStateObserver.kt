/*
 * Waits for a lifecycle to reach targetState, then removes itself and runs the optional block. If
 * the lifecycle is destroyed first, it removes itself without running the block.
 */
package org.ElvaNor.arch.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AwaitStateObserver(
    private val lifecycle: Lifecycle,
    private val targetState: Lifecycle.State,
    private val block: (() -> Unit)?
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // States compare by enum order, where DESTROYED is lowest. So the destroyed branch only
        // runs while the target is still unreached.
        if (lifecycle.currentState >= targetState) {
            lifecycle.removeObserver(this)
            block?.invoke()
        } else if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            lifecycle.removeObserver(this)
        }
    }

}
