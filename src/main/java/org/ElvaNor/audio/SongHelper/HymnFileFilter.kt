/*
 * Accepts hymn audio files: a name passes when it ends in ".mp3" or ".m4a" and contains "shxg" or
 * "jlsg", and both shared instances apply the same test.
 */
package org.ElvaNor.audio.SongHelper

import java.io.File
import java.io.FilenameFilter

class HymnFileFilter private constructor(private val type: Int) : FilenameFilter {
    companion object {

        val defaultFilter = HymnFileFilter(1)

        val alternateFilter = HymnFileFilter(2)
    }

    override fun accept(dir: File, name: String): Boolean {
        when (type) {
            1 -> return (name.endsWith(".mp3") || name.endsWith(".m4a")) &&
                    (name.contains("shxg") || name.contains("jlsg"))
            2 -> return (name.endsWith(".mp3") || name.endsWith(".m4a")) &&
                    (name.contains("shxg") || name.contains("jlsg"))
        }
        // Reached only for a type other than 1 or 2, which the private constructor and the
        // companion never create.
        throw NullPointerException()
    }
}
