package app.more

import org.ElvaNor.more.LeaveMessageFragment

class LeaveMessageShowTask(private val fragment: LeaveMessageFragment) : Runnable {
    override fun run() {
        // Ends the sending state before the form is reset.
        LeaveMessageFragment.setSendingState(fragment, true)
        LeaveMessageFragment.resetForm(fragment)
    }
}
