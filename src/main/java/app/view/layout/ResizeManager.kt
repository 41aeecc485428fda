/*
 * Collects resize callbacks and runs them together, only on tablets.
 */
package app.view.layout

import android.view.View
import app.common.UiUtils

@Suppress("MemberVisibilityCanBePrivate")
class ResizeManager {
    var adapters: MutableList<ViewAttachCallback?>?

    init {
        // On phones the list is null, so register and applyAll do nothing.
        adapters = when (UiUtils.isTablet()) {
            false -> null
            true -> mutableListOf()
        }
    }

    fun register(adapter: ViewAttachCallback) {
        adapters?.add(adapter)
    }

    fun applyAll() {
        // Callbacks run in registration order; null entries are skipped.
        adapters?.forEach { it?.onViewAttached() }
    }

    /**
     * Runs the action now, or later on the view's queue when usePost is set.
     */
    fun postOrRun(
        view: View,
        usePost: Boolean,
        action: () -> Unit,
    ) {
        if (usePost) {
            view.post(InvokeRunnable(action))
        } else {
            action()
        }
    }
}
