/*
 * Share-row click handler: gives a.p1 a lambda that returns the dialog's track share, or an empty
 * string, then dismisses the dialog and sends event 1.
 */
package org.ElvaNor.audio.popup

import android.view.View
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.util.GAEventSendUtil

class AudioDetailMoreDialogShareListener(private val dialog: AudioDetailMoreDialog)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        a.p1 { dialog.track?.share ?: "" }
        dialog.dismiss()
        GAEventSendUtil.sendMoreActionEvent(1)
    }
}
