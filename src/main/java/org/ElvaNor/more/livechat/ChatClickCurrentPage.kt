/*
 * Routes a tapped chat item to handleChatClick, labelled with the current pageName and a null
 * third argument.
 */
package org.ElvaNor.more.livechat

import app.view.util.handleChatClick
import app.view.util.pageName
import org.lorsavan.livechat.ChatBean

object ChatClickCurrentPage : (ChatBean) -> Unit {
    override fun invoke(bean: ChatBean) {
        handleChatClick(bean, pageName, null)
    }
}
