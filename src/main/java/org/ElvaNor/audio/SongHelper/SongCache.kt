/*
 * Deletes the cached copy of a song: the URL is hashed to a file name by the video cache's MD5
 * generator, and the file of that name found through SongDownloadHelper is removed if present.
 */
package org.ElvaNor.audio.SongHelper

import android.text.TextUtils
import com.danikula.videocache.file.Md5FileNameGenerator as Md5Generator

class SongCache {

    private val md5FileNameGenerator: Lazy<Md5Generator> = lazy { Md5Generator() }

    fun deleteCache(url: String) {
        if (TextUtils.isEmpty(url)) return
        val md5fileName = md5FileNameGenerator.value.generate(url)
        // An empty URL or hash returns early, so no file is looked up.
        if (TextUtils.isEmpty(md5fileName)) return
        val file = SongDownloadHelper.instance.getExternalCacheFile(md5fileName)
        if (file.exists()) {
            file.delete()
        }
    }

    companion object {
        // 通过 instance 得到这个单例
        var instance: SongCache? = null
            get() {
                // Created on first read.
                if (field == null) {
                    field = SongCache()
                }
                return field
            }
    }
}
