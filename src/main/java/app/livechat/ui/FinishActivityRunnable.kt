/*
 * Runnable that finishes the given ChatActivity whenever it runs.
 */
package app.livechat.ui

import org.ElvaNor.more.livechat.ChatActivity

class FinishActivityRunnable internal constructor(private val activity: ChatActivity) : Runnable {

    override fun run() {
        activity.finish()
    }
}
