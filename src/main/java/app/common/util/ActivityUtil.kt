package app.common.util

import android.app.Activity
import android.content.Context
import app.view.util.findActivity

/**
 * The activity behind a view's context.
 */
object ActivityUtil {
    @JvmStatic
    fun getActivity(context: Context?): Activity? = findActivity(context)
}
