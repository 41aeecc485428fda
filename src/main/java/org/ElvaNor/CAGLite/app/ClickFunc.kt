package org.ElvaNor.CAGLite.app

import android.view.View
import app.fragment.ChatPopupTarget
import app.fragment.PopupCloseClickListener
import app.view.util.handleChatClick
import org.lorsavan.livechat.ChatBean

/**
 * Click on a chat button of the home chat popup: opens that chat, then closes the popup the way
 * its close button does.
 */
class ClickFunc(private val target: ChatPopupTarget, private val popup: View) : (ChatBean) -> Unit {
    override fun invoke(bean: ChatBean) {
        handleChatClick(bean, "首页弹窗") { PopupCloseClickListener(target, popup).onClick(popup) }
    }
}
