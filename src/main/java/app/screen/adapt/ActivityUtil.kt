package app.screen.adapt

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.ViewGroup
import app.view.layout.ResizeManager
import org.lorsavan.screenadapt.EmptyView

/**
 * One ResizeManager per activity for the screen-adapt layout attributes. An EmptyView added to the
 * activity's window applies them again on each configuration change and drops the entry when the
 * window goes away.
 */
object ActivityUtil {
    val activityMap = HashMap<Activity?, ResizeManager>()

    /**
     * The activity behind this context, unwrapping ContextWrappers; null for other contexts.
     */
    fun Context.getActivity(): Activity? {
        var context: Context? = this
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    fun safeGetActivity(context: Context): Activity? = context.getActivity()

    /**
     * Hands the activity's ResizeManager to block, creating it on the activity's first call.
     */
    fun safeEnsureScreenAdapter(activity: Activity, block: (ResizeManager) -> Unit) {
        val adapter = activityMap.getOrPut(activity) {
            (activity.window.decorView as ViewGroup).addView(EmptyView(activity), 0, 0)
            ResizeManager()
        }
        block(adapter)
    }
}
