package app.inflater

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Interceptors may return a null view; the fallback path always supplies one.
 */
data class InflateResult(
        val view: View?,
        val name: String,
        val context: Context,
        val attrs: AttributeSet?
)
