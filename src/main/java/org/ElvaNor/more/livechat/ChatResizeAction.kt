/*
 * Swaps any ViewAttachCallback held by a ResizeManager for this chat container with a fresh one
 * that sets the container's left and right margins from pageName. Matching callbacks are gathered
 * first and removed after the loop, so the adapters list is not changed while it is being
 * iterated. The new callback runs once straight away and is then registered. Pages other than the
 * two named ones leave the margins as they are.
 */
package org.ElvaNor.more.livechat

import app.view.layout.ResizeManager
import app.view.layout.ViewAttachCallback
import app.view.util.floatDpToPx
import app.view.util.pageName
import app.view2.setMarginLR
import org.lorsavan.livechat.LiveChatContainer
import v.a0.b

class ChatResizeAction(val container: LiveChatContainer) : (ResizeManager) -> Unit {
    override fun invoke(resizeManager: ResizeManager) {
        val list: MutableList<ViewAttachCallback?> = ArrayList()
        for (chatAdapter in resizeManager.adapters ?: listOf()) {
            if (chatAdapter?.view == container) {
                list.add(chatAdapter)
            }
        }
        resizeManager.adapters?.removeAll(list)
        val chatAdapter: ViewAttachCallback = object :
            ViewAttachCallback(container) {
            override fun onViewAttached() {
                if (pageName == "视频播放页") {
                    // The margin change is queued on the container's message queue rather than
                    // applied inline.
                    container?.post {
                        container?.setMarginLR(floatDpToPx(48f))
                    }
                } else if (pageName == "文章阅读页") {
                    container?.post {
                        // center the container at no more than 750dp wide, keeping 48dp on each side
                        val width = b.I()
                        val width2 = width - floatDpToPx(96f)
                        // With a width of 1080px at density 2, width2 = 1080 - 192 = 888, the cap
                        // is 1500, min is 888, and each margin is 96.
                        val min = minOf(width2, floatDpToPx(750f))
                        val margin = (width - min) / 2
                        container?.setMarginLR(margin)
                    }
                }
            }

        }.apply { onViewAttached() }
        resizeManager.register(chatAdapter)
    }
}
