/*
 * Binds a note flag to a label flag for one language; Gson maps the snake_case JSON keys.
 */
package org.ElvaNor.arch.api.model

import com.google.gson.annotations.SerializedName

data class NoteLabel(
        @SerializedName("note_flag") val noteFlag: String,
        @SerializedName("label_flag") val labelFlag: String,
        val lang: String,
        val flag: String = "",
        var status: Int = 0
)
