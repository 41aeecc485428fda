/*
 * Accepts only names ending in .mp3 or .m4a that contain the keyword; the match is case-sensitive
 * and ignores dir.
 */
package app.storage

import java.io.File
import java.io.FilenameFilter

class AudioFileFilter(val listSearchKeyword: String) : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return (name.endsWith(".mp3") || name.endsWith(".m4a")) && name.contains(listSearchKeyword)
    }
}
