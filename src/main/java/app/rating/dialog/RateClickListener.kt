/*
 * Opens the store through ScoreState, which marks the app as scored, then logs a rate event.
 */
package app.rating.dialog

import android.app.Activity
import android.content.DialogInterface
import org.ElvaNor.arch.util.GAEventSendUtil

class RateClickListener(val scoreState: ScoreState, val activity: Activity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        scoreState.openStore(activity)
        GAEventSendUtil.logRate("")
    }
}
