package app.view.util

import android.view.View
import carbon.custom.LoadingLayout

/**
 * Runs the retry listener of [layout] for the clicked view once the loading view has been shown.
 */
class DelayedRetryAction(
    private val layout: LoadingLayout,
    private val view: View,
    private val listener: View.OnClickListener
) : Runnable {
    override fun run() {
        listener.onClick(view)
    }
}
