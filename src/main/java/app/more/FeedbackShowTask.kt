package app.more

import org.ElvaNor.more.FeedbackActivity

class FeedbackShowTask(private val activity: FeedbackActivity) : Runnable {
    override fun run() {
        // Sets isSending before the form is reset.
        activity.isSending = true
        activity.resetForm()
    }
}
