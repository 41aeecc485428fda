/*
 * Close-button handler for the chat popup that increments the owner's showChatPopup tips counter
 * and then hides the popup.
 */
package app.fragment

import android.view.View
import app.view2.hide

class PopupCloseClickListener(private val owner: ChatPopupTarget, private val chatPopup:View):View.OnClickListener{
    override fun onClick(v: View?) {
        owner.owner.tips.showChatPopup++
        chatPopup.hide(true)
    }
}
