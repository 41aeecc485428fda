/*
 * Keeps a list of live activities ordered by recency. Creation and resume move an activity to the
 * end, destruction drops it, and the other callbacks do nothing. The list changes only once
 * INSTANCE is registered with the Application as lifecycle callbacks.
 */
package app.view2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/** Keeps the app's living activities in order, the last resumed one last. */
class ActivityTracker private constructor() : Application.ActivityLifecycleCallbacks {

    val activityList = LinkedList<Activity>()

    private fun moveToTop(activity: Activity) {
        // Removing first keeps each activity in the list at most once, so a second resume moves it
        // instead of adding a copy.
        activityList.remove(activity)
        activityList.add(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = moveToTop(activity)

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) = moveToTop(activity)

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityList.remove(activity)
    }

    companion object {
        @JvmField
        val INSTANCE = ActivityTracker()
    }
}
