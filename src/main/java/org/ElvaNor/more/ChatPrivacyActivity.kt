/*
 * Lists the chat platforms from ChatHolder.platforms as switch rows. Each row's state comes from
 * PrivacyConfig.isEnabled and its changes go to PlatformSwitchListener. The "chat" preference is
 * read once when the activity is constructed and again in onDestroy. When the two values differ
 * and LocaleUtil.isChatSupported() is true, ChatService.toggleService gets the new value.
 */
package org.ElvaNor.more

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtil
import app.more.PlatformSwitchListener
import app.chat.model.ChatHolder
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.view.DialogToolbar
import org.ElvaNor.more.livechat.ChatService
import org.lorsavan.livechat.PlatformBean
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class ChatPrivacyActivity : FullScreenActivity() {

    /**
     * 进入页面时的聊天隐私设置
     */
    private val initialChatEnabled = PrivacyConfig.getInstance().prefs.getBoolean("chat", false)

    override fun getLayoutResId(): Int = R.layout.activity_chat_privacy

    override fun initViews() {
    }

    override fun initData() {
        findViewById<DialogToolbar>(R.id.toolbar).setTitle(R.string.privacy_page_chat_title)

        // The first emission creates the adapter and seeds it with the list, skipping a null list.
        // Later emissions reuse that adapter through submitList.
        ChatHolder.platforms.observe(this) {
            findViewById<RecyclerView>(R.id.rv_list).apply {
                if (adapter == null) {
                    adapter = object : ScreenListAdapter<PlatformBean>() {
                        init {
                            it?.let { list -> submitList(list) }
                        }

                        override fun getItemLayoutId(): Int = R.layout.item_chat_privacy

                        override fun bindItem(holder: ScreenViewHolder?, item: PlatformBean) {
                            val switchView = holder!!.containerView.findViewById<SwitchCompat>(R.id.switch_compat)
                            switchView.text = item.name
                            switchView.isChecked = PrivacyConfig.getInstance().isEnabled(item.platform)
                            switchView.setOnCheckedChangeListener(PlatformSwitchListener(item))
                        }
                    }
                } else {
                    (adapter as ScreenListAdapter<PlatformBean>).submitList(it)
                }
            }
        }
    }

    override fun onDestroy() {
        // Read before super.onDestroy so the comparison sees whatever the switches changed while
        // the page was open.
        val currentChatEnabled = PrivacyConfig.getInstance().prefs.getBoolean("chat", false)
        if (LocaleUtil.isChatSupported()) {
            /**
             * 切换直播聊天开关状态
             */
            if (initialChatEnabled != currentChatEnabled) {
                ChatService.toggleService(currentChatEnabled)
            }
        }
        super.onDestroy()
    }
}
