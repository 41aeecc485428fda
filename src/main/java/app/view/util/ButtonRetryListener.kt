package app.view.util

import android.view.View
import carbon.custom.LoadingLayout

/**
 * A retry button inside the no-wifi or error view of [layout] was clicked: shows the loading view, then retries with [listener].
 */
class ButtonRetryListener(
    private val layout: LoadingLayout,
    private val listener: View.OnClickListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.showLoadingAndClick(v, listener)
    }
}
