/*
 * Filename filter that rejects names starting with the app's package name and four fixed names,
 * and accepts everything else; the directory argument is ignored.
 */
package app.common

import com.blankj.utilcode.util.Utils
import java.io.File
import java.io.FilenameFilter

object ExcludedFileFilter : FilenameFilter {
    override fun accept(p0: File?, filename: String): Boolean {
        val appName = Utils.getApp().packageName
        return when {
            filename.startsWith(appName) -> false
            filename == "live_chat.xml" -> false
            filename == "privacy.xml" -> false
            filename == "score.xml" -> false
            filename == "YouTubeKey.xml" -> false
            else -> true
        }
    }
}
