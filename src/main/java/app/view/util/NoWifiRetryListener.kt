package app.view.util

import android.view.View
import carbon.custom.LoadingLayout

/**
 * The no-wifi view of [layout] was clicked: shows the loading view, then retries with [listener].
 */
class NoWifiRetryListener(
    private val layout: LoadingLayout,
    private val listener: View.OnClickListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        layout.showLoadingAndClick(v, listener)
    }
}
