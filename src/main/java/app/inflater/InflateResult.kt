package app.inflater

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * Interceptors may return a null view, and so may the fallback; LayoutInflater then creates it.
 */
data class InflateResult(
        val view: View?,
        val name: String,
        val context: Context,
        val attrs: AttributeSet?
)
