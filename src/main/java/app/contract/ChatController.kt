package app.contract

import android.view.View
import android.widget.LinearLayout
import org.lorsavan.livechat.ChatModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

interface ChatController {
    fun isEnabled(): Boolean
    fun isAvailable(): Boolean
    fun isVisible(): Boolean
    fun getChatId(): String
    /**
     * observer receives Boolean state updates scoped to owner.
     */
    fun observeState(
        owner: LifecycleOwner,
        observer: Observer<Boolean>
    )

    /**
     * onFloatIconClick receives the ChatModel of the tapped floating icon.
     */
    fun bindChat(
        owner: LifecycleOwner,
        chatList: LinearLayout,
        chat_view: View,
        onFloatIconClick: (ChatModel) -> Unit
    )

    fun isActive(): Boolean
}
