package app.more

import org.ElvaNor.more.LeaveMessageFragment

class LeaveMessageShowTask(private val fragment: LeaveMessageFragment) : Runnable {
    override fun run() {
        // Sets isSending before the form is reset.
        fragment.isSending = true
        fragment.resetForm()
    }
}
