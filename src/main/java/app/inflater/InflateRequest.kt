package app.inflater

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A view to create; fallbackViewCreator builds it when every interceptor has called proceed. It
 * gives null for a tag it can't create, such as a bare framework name like "LinearLayout".
 */
data class InflateRequest(
        val name: String,
        val context: Context,
        val attrs: AttributeSet?,
        val parent: View?,
        val fallbackViewCreator: () -> View?
)
