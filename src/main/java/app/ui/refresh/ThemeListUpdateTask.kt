/*
 * Runnable that replaces the theme adapter's list with the given one, then signals a full data
 * change so every row rebinds.
 */
package app.ui.refresh

import org.ElvaNor.arch.api.entity.AudioTheme
import org.ElvaNor.audio.Adapter.AudioThemeAdapter

/**
 * 更新主题列表数据的任务
 */
class ThemeListUpdateTask(
        val themeAdapter: AudioThemeAdapter,
        val themeList: ArrayList<AudioTheme>
) : Runnable {
    override fun run() {
        themeAdapter.themes = themeList
        themeAdapter.notifyDataSetChanged()
    }
}
