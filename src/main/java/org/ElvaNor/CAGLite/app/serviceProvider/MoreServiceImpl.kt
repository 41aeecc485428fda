/*
 * Answers ChatController by reading UserSession, DataUsageRepository and UserRepository on every
 * property access, so no value is cached here. setupChat observes ChatHolder.chatModel with a
 * ChatModelObserver. On each emitted model, that observer fills or updates the given LinearLayout
 * with a LiveChatContainer, shows or hides the divider according to the size of model.other, then
 * passes the model to onModelChanged.
 */
package org.ElvaNor.CAGLite.app.serviceProvider

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.chat.model.ChatHolder
import app.contract.ChatController
import app.data.dao.UserSession
import app.view.util.floatDpToPx
import app.view.util.setAppChatModel
import app.view2.AppUtils
import app.view2.hide
import app.view2.setMarginHorizontal
import app.view2.show
import org.ElvaNor.more.db.DataUsageRepository
import org.ElvaNor.more.db.UserRepository
import org.lorsavan.livechat.ChatModel
import org.lorsavan.livechat.LiveChatButton
import org.lorsavan.livechat.LiveChatContainer
import org.lorsavan.livechat.R

class MoreServiceImpl : ChatController {

    /**
     * Chat counts as enabled whenever the session is not marked unavailable.
     */
    override val isLiveChatEnabled: Boolean
        get() = !UserSession.isUnavailable

    override val isTrafficSaving: Boolean
        get() = DataUsageRepository.getEnabled()

    override val isAllowSync: Boolean
        get() = UserRepository.isAllowSync()

    override val isStatusActive: Boolean
        get() = UserSession.isStatusActive

    override val chatId: String
        get() = UserSession.userId

    override fun observe(owner: LifecycleOwner, observer: Observer<Boolean>) {
        DataUsageRepository.usageEnabledLiveData.observe(owner, observer)
    }

    override fun setupChat(
        owner: LifecycleOwner,
        linearLayout: LinearLayout,
        divider: View,
        onModelChanged: ((model: ChatModel) -> Unit)?
    ) {
        // The observer holds the layout and divider and is bound to owner, so LiveData stops
        // delivering to it once owner is destroyed.
        ChatHolder.chatModel.observe(owner, ChatModelObserver<ChatModel>(linearLayout, divider, onModelChanged))
    }

    abstract class LifecycleAwareObserver<T> : Observer<T>, LifecycleObserver

    class ChatModelObserver<T>(
        private val layout: LinearLayout?,
        private val divider: View?,
        private val onModelChanged: ((model: ChatModel) -> Unit)?
    ) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            // A null value or one that is not a ChatModel throws here, before any view is touched.
            val model = value as ChatModel
            layout?.let { container ->
                if (container.childCount == 0) {
                    try {
                        container.addView(
                            LiveChatButton(container.context)
                        )

                        container.removeAllViews()

                        container.addView(
                            LiveChatContainer(container.context, null).also {
                                it.setAppChatModel(model)
                            },
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    } catch (e: Exception) {
                    }
                } else {
                    if (container.getChildAt(0) is LiveChatContainer) {
                        (container.getChildAt(0) as LiveChatContainer).setAppChatModel(model)
                    }
                }
            }

            divider?.let {
                // If other has 3 entries, the divider is hidden and its horizontal margin is the
                // dimension minus 8dp. If it has exactly 1, the divider is shown with the full
                // dimension. If it is null or empty, the divider is hidden with the full
                // dimension.
                if (model.other != null && model.other!!.size > 1) {
                    it.hide(false)
                    it.setMarginHorizontal(
                        (AppUtils.getApp().resources.getDimension(R.dimen.dp16_20_x) - 8f.floatDpToPx()).toInt()
                    )
                } else if (model.other != null && model.other!!.size == 1) {
                    it.show()
                    it.setMarginHorizontal(AppUtils.getApp().resources.getDimension(R.dimen.dp16_20_x).toInt())
                } else {
                    it.hide(false)
                    it.setMarginHorizontal(AppUtils.getApp().resources.getDimension(R.dimen.dp16_20_x).toInt())
                }
            }

            // Runs after the views are updated, and also when layout and divider are both null.
            onModelChanged?.invoke(model)
        }
    }
}
