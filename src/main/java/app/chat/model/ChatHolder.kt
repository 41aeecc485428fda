/*
 * Shares the chat model and platform list as LiveData; isChatHome holds when the home platform is
 * "chat" or null, as with no model.
 */
package app.chat.model

import androidx.lifecycle.MutableLiveData
import org.lorsavan.livechat.ChatModel
import org.lorsavan.livechat.PlatformBean

object ChatHolder {
    var chatModel: MutableLiveData<ChatModel?> = MutableLiveData()
    var platforms: MutableLiveData<List<PlatformBean>?> = MutableLiveData()
    val isChatHome: Boolean
        get() = ("chat" == chatModel.value?.home?.platform || null == chatModel.value?.home?.platform)
}
