/*
 * Integer id and update type, both nullable and null by default.
 */
package org.ElvaNor.arch.api.model

data class ThemeUpdate(
        val id: Int? = null,
        val updateType: Int? = null
)
