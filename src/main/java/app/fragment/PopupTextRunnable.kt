/*
 * Runnable that ChatPopupTarget posts to fill the popup's text view with the chat model's
 * popup_text.
 */
package app.fragment

import android.view.View
import carbon.custom.AutoEllipsizeView
import org.ElvaNor.CAGLite.R

class PopupTextRunnable(private val owner:ChatPopupTarget, private val chatPopup:View):Runnable{
    override fun run() {
        chatPopup.findViewById<AutoEllipsizeView>(R.id.tv_text).text = owner.chatModel.popup_text;
    }
}
