package app.rating.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.common.BuildFlags
import app.view2.Preferences
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.more.R
import unnamed.FeedbackDialogListener
import java.util.concurrent.TimeUnit

class ScoreState : Preferences("Score") {

    val maxScore = if (BuildFlags.isRelease) 15 else 3

    var isScored by booleanPref(false)
    var lastLaunchTime by longPref(0L)
    var cumulativeUseDays by intPref(0)

    /**
     * Counts the days on which the app is started; from the [maxScore]th day on, until a choice is
     * made, asks to rate the app: rate (store), send feedback, or cancel.
     */
    fun askToRate(activity: Activity) {
        val now = System.currentTimeMillis()
        if (TimeUnit.MILLISECONDS.toDays(lastLaunchTime) != TimeUnit.MILLISECONDS.toDays(now)) cumulativeUseDays++
        lastLaunchTime = now
        if (isScored || cumulativeUseDays < maxScore) return
        AlertDialogBuilder(activity)
            .setTitle(R.string.about_app_rate_title)
            .setPositiveButton(R.string.about_app_rate_score, RateClickListener(this, activity))
            .setNeutralButton(R.string.about_app_rate_feedback, FeedbackDialogListener(1, this))
            .setNegativeButton(R.string.app_cancel, FeedbackDialogListener(0, this))
            .setCancelable(false)
            .show()
    }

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
