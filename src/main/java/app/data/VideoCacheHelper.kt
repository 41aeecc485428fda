/*
 * Caches Video objects as JSON in two tiers: a named memory cache and a disk cache under
 * filesDir/VideoCache. Both tiers are written with the same cacheSeconds lifetime. Reads try
 * memory first and fall back to disk, and a disk hit is copied back into memory.
 */
package app.data

import app.common.BuildFlags
import app.view.util.getApp
import app.view2.GsonUtils
import app.view2.MemoryCache
import com.blankj.utilcode.util.CacheDiskUtils
import org.ElvaNor.router.model.Video
import java.io.File

/**
 * 解析后的video缓存管理
 */
class VideoCacheHelper {

    companion object {
        @JvmField
        val instance: VideoCacheHelper? = null

        // 缓存时间：正式包30分钟，否则60秒
        @JvmField
        val cacheSeconds = if (BuildFlags.isRelease) 30 * 60 else 60

        @JvmField
        val memoryCache = MemoryCache.getInstance("VideoCache", 100)

        @JvmField
        val diskCache: CacheDiskUtils =
            CacheDiskUtils.getInstance(File("${getApp().filesDir.absolutePath}/VideoCache"), 30 * 1024 * 1024L, 300)

        /**
         * 获取缓存的video
         */
        @JvmStatic
        fun getCachedVideo(videoId: String, des: Boolean = false): Video? {
            // The "_des" suffix gives a second entry per video id, matching the key putCachedVideo
            // builds when des is true.
            val key = if (des) videoId + "_des" else videoId
            var videoStr: String? = null
            try {
                videoStr = memoryCache.get(key) as String?
                if (videoStr.isNullOrEmpty()) {
                    // getString gives null once the entry is due.
                    videoStr = diskCache.getString(key)
                    if (!videoStr.isNullOrEmpty()) {
                        // The refilled memory entry gets a full new cacheSeconds lifetime, not the
                        // remainder of the disk entry's.
                        memoryCache.put(key, videoStr!!, cacheSeconds)
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Returns null on a miss or when a cache read threw; the exception is only printed.
            return if (!videoStr.isNullOrEmpty()) GsonUtils.fromJson(videoStr, Video::class.java) else null
        }

        /**
         * 缓存Video
         */
        @JvmStatic
        fun putCachedVideo(video: Video, des: Boolean = false) {
            val videoStr = GsonUtils.toJson(video)
            val videoId = if (des) video.id + "_des" else video.id
            memoryCache.put(videoId, videoStr, cacheSeconds)
            diskCache.put(videoId, videoStr, cacheSeconds)
        }
    }
}
