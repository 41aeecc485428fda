/*
 * Names one picture in an image update; picName may be null.
 */
package org.ElvaNor.arch.api.model

data class ImageUpdateItem(
    val picName: String? = null,
)
