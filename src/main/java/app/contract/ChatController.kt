package app.contract

import android.view.View
import android.widget.LinearLayout
import org.lorsavan.livechat.ChatModel
import v.p.i_2
import v.p.l

interface ChatController {
    fun isEnabled(): Boolean
    fun isAvailable(): Boolean
    fun isVisible(): Boolean
    fun getChatId(): String
    /**
     * observer receives Boolean state updates scoped to owner.
     */
    fun observeState(
        owner: i_2,
        observer: l<Boolean>
    )

    /**
     * onFloatIconClick receives the ChatModel of the tapped floating icon.
     */
    fun bindChat(
        owner: i_2,
        chatList: LinearLayout,
        chat_view: View,
        onFloatIconClick: (ChatModel) -> Unit
    )

    fun isActive(): Boolean
}
