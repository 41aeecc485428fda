package app.data.track.holder

import org.ElvaNor.arch.api.entity.AudioTheme

/**
 * 保存一个音频主题
 */
class ThemeHolder(var theme: AudioTheme)
