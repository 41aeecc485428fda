/*
 * Pairs a display name with a platform identifier string.
 */
package org.lorsavan.livechat

data class PlatformBean(
    val name: String,
    val platform: String
)
