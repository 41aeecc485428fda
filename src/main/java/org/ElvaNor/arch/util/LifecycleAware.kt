/*
 * A lifecycle observer whose only handler runs on ON_DESTROY and throws a NullPointerException
 * there.
 */
package org.ElvaNor.arch.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

@Suppress("unused")
class LifecycleAware : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        throw NullPointerException()
    }

}
