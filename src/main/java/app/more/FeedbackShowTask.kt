package app.more

import org.ElvaNor.more.FeedbackActivity

class FeedbackShowTask(private val activity: FeedbackActivity) : Runnable {
    override fun run() {
        // Ends the sending state before the form is reset.
        activity.setSending(true)
        FeedbackActivity.onSendSuccess(activity)
    }
}
