/*
 * Immutable values describing one recommended app entry.
 */
package org.ElvaNor.arch.api.model

data class RecommendApp(
        val appId: String,
        val name: String,
        val icon: String,
        val url: String,
        val info: String
)
