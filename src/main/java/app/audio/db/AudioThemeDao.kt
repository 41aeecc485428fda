/*
 * Declares the calls that count, add, change, select, ungroup and remove AudioTheme rows, and that
 * read the default one or the whole set.
 */
package app.audio.db

import org.ElvaNor.arch.api.entity.AudioTheme

/**
 * Access to the AudioTheme table (implemented by AudioThemeDaoImpl).
 */
interface AudioThemeDao {

    fun getThemeCount(): Int

    fun insertTheme(theme: AudioTheme): Long

    fun updateTheme(id: Int, type: Int, colorStart: String, colorEnd: String, deleteMark: Int, orderNumber: Int)

    fun unGroup()

    fun unGroup(id: Int)

    fun selectTheme(id: Int)

    fun deleteMarked()

    fun getDefaultTheme(): AudioTheme?

    fun getAllThemes(): List<AudioTheme>
}
