/*
 * String id and update type, both nullable with null defaults.
 */
package org.ElvaNor.arch.api.model

data class TrackUpdate(
        val id: String? = null,
        val updateType: String? = null
)
