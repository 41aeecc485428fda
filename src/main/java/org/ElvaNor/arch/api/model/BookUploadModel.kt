/*
 * Carries an info string and an integer versionToken as one value.
 */
package org.ElvaNor.arch.api.model

data class BookUploadModel(
        val info: String,
        val versionToken: Int
)
