/*
 * Restyles a LiveChatContainer on each theme change. Night mode gives style 1; otherwise
 * ReadSettings.theme 0 gives style 0 and any other value gives style 2. The themeIndex argument is
 * not used.
 */
package app.livechat.ui

import app.view.util.Utils
import org.ElvaNor.arch.config.ReadSettings
import org.lorsavan.livechat.LiveChatContainer

/**
 * 根据夜间模式或阅读主题切换聊天界面的样式。
 */
class LiveChatStatusListener internal constructor(
        private val container: LiveChatContainer
) : ReadSettings.ReadSettingListenerAdapter() {

    override fun onThemeChanged(themeIndex: Int) {
        when {
            Utils.isNightMode() -> container.applyStyle(1)
            ReadSettings.theme == 0 -> container.applyStyle(0)
            else -> container.applyStyle(2)
        }
    }
}
