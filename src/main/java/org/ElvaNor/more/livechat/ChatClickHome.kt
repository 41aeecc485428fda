/*
 * Routes a tapped chat item to handleChatClick under a fixed page label rather than pageName.
 */
package org.ElvaNor.more.livechat

import app.view.util.handleChatClick
import org.lorsavan.livechat.ChatBean

object ChatClickHome : (ChatBean) -> Unit {
    override fun invoke(bean: ChatBean) {
        handleChatClick(bean, "首页", null)
    }
}
