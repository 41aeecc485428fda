/*
 * Wraps a plain callback as a lifecycle observer and runs the callback when the observed owner
 * dispatches ON_DESTROY.
 */
package org.ElvaNor.arch.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class LifecycleListener(
    val doOnDestroy: () -> Unit
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() = doOnDestroy()

}
