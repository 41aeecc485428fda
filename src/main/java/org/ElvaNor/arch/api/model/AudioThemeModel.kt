/*
 * Bundles theme entries, their updates and a version, each possibly null.
 */
package org.ElvaNor.arch.api.model

import org.ElvaNor.arch.api.entity.AudioTheme

data class AudioThemeModel(
        val themeList: List<AudioTheme>? = null,
        val update: List<ThemeUpdate>? = null,
        val version: Int? = null
)
