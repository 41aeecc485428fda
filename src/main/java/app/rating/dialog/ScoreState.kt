package app.rating.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.common.BuildFlags
import app.view2.Preferences

class ScoreState : Preferences("Score") {

    val maxScore = if (BuildFlags.isRelease) 15 else 3

    var isScored by booleanPref(false)
    var lastLaunchTime by longPref(0L)
    var cumulativeUseDays by intPref(0)

    fun openStore(activity: Activity) {
        isScored = true
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("market://details?id=" + activity.packageName)
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            // no store app installed, fall back to the web page
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        }
    }
}
