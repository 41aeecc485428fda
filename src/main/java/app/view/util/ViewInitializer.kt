package app.view.util

import android.content.Context
import android.view.View

/**
 * Applies app-wide defaults to a custom view before it reads its own attributes.
 */
interface ViewInitializer {
    fun initialize(context: Context, view: View)
}
