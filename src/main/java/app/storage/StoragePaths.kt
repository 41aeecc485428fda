/*
 * Builds file paths for audio tracks, their lyrics and cache files under two roots: the folder
 * from StoragePaths2.getInstance2().relativeFilesFolderPath and the public CAGLite directory.
 * Tracks go to hymn, dailyGodWord or reading folders by type, then to a language folder, and the
 * last two add an album id folder. isUsingDefaultStorage, read afresh on each call, picks which
 * root the resolve methods use or try first. The directory getters create missing folders as they
 * go, so even building a path string can write to disk.
 */
package app.storage

import app.audio.config.AudioDataConfig
import app.view.util.getApp
import java.io.File
import java.io.IOException
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.SongHelper.AudioMethodUtil

/**
 * 统一存储路径管理器
 */
class StoragePaths {

    companion object {
        @JvmField
        var instance: StoragePaths? = null
    }

    // ─── 通用方法 ────────────────────────────────────────────

    /**
     * 确保目录存在，不存在则创建
     *
     * @param path 目录路径
     * @return true=目录已存在或创建成功, false=创建失败
     */
    fun ensureDirectory(path: String): Boolean {
        val dir = File(path)
        if (!dir.exists()) {
            try {
                // mkdirs also returns false when the folder appeared in the meantime, so
                // isDirectory is checked before treating it as a failure; a real failure is logged
                // and reported as false.
                if (!dir.mkdirs() && !dir.isDirectory) {
                    throw IOException("Unable to create directory $dir")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        }
        return true
    }

    /**
     * 获取应用 files/audios/ 下的音频文件
     *
     * @param picName 文件名
     */
    fun getAudioFile(picName: String): File {
        // Only the path is built; neither the audios folder nor the file is created here.
        return File("${getApp().filesDir.absolutePath}/audios/$picName")
    }

    // ─── 统一入口 ────────────────────────────────────────────

    /**
     * 解析音轨路径的统一入口。
     * 根据 track.getType() 分发到 hymn/dailyGodWord/reading，
     * 并根据存储策略选择目录，使用 track.getName() 作为文件名。
     *
     * @param track 音轨对象
     * @return 本地文件路径
     */
    fun resolveTrackPath(track: Track): String {
        val type = track.getType()
        // Example: a reading track with lan en, album id 7 and name a.mp3 under default storage
        // resolves to <CAGLite>/reading/en/7/a.mp3; with a chosen storage the root becomes the
        // relative files folder.
        return when (type) {
            "dailyGodWord" -> {
                if (isUsingDefaultStorage()) {
                    buildDailyGodWordCachePath(track, false)
                } else {
                    buildDailyGodWordPath(track, false)
                }
            }
            "reading" -> {
                if (isUsingDefaultStorage()) {
                    buildReadingCachePath(track, false)
                } else {
                    buildReadingPath(track, false)
                }
            }
            else -> {
                // 其他类型默认走 hymn 路径
                if (isUsingDefaultStorage()) {
                    buildHymnCachePath(track, false)
                } else {
                    buildHymnPath(track, false)
                }
            }
        }
    }

    /**
     * 根据类型解析音轨路径（使用离线文件名）。
     */
    fun resolveOfflinePath(track: Track): String {
        // Always uses the relative files folder and the offline name, whatever
        // isUsingDefaultStorage says.
        return when (track.getType()) {
            "dailyGodWord" -> buildDailyGodWordPath(track, true)
            "reading" -> buildReadingPath(track, true)
            else -> buildHymnPath(track, true)
        }
    }

    /**
     * 根据类型解析音轨在 CAGLite 目录下的路径（使用离线文件名）。
     */
    fun resolveOnlinePath(track: Track): String {
        // Mirrors resolveOfflinePath, but the root is fixed to CAGLite regardless of the storage
        // setting.
        return when (track.getType()) {
            "dailyGodWord" -> buildDailyGodWordCachePath(track, true)
            "reading" -> buildReadingCachePath(track, true)
            else -> buildHymnCachePath(track, true)
        }
    }

    /**
     * 解析音轨实际存在的本地路径（先按当前存储策略查找，文件不存在时改用另一存储位置）。
     */
    fun resolveExistingPath(track: Track): String {
        // The first candidate follows the storage setting and always uses the offline name.
        var path = when (track.getType()) {
            "dailyGodWord" -> {
                if (isUsingDefaultStorage()) buildDailyGodWordCachePath(track, true) else buildDailyGodWordPath(track, true)
            }
            "reading" -> {
                if (isUsingDefaultStorage()) buildReadingCachePath(track, true) else buildReadingPath(track, true)
            }
            else -> {
                if (isUsingDefaultStorage()) buildHymnCachePath(track, true) else buildHymnPath(track, true)
            }
        }
        // The other root is tried only when the first file is missing, and its path is returned
        // even if that file is missing too, so callers still need to check existence.
        if (!File(path).exists()) {
            path = when (track.getType()) {
                "dailyGodWord" -> {
                    if (isUsingDefaultStorage()) buildDailyGodWordPath(track, true) else buildDailyGodWordCachePath(track, true)
                }
                "reading" -> {
                    if (isUsingDefaultStorage()) buildReadingPath(track, true) else buildReadingCachePath(track, true)
                }
                else -> {
                    if (isUsingDefaultStorage()) buildHymnPath(track, true) else buildHymnCachePath(track, true)
                }
            }
        }
        return path
    }

    // ─── 歌词路径 ────────────────────────────────────────────

    /**
     * 获取歌词本地路径。
     * 歌词缓存在外部缓存目录的 lrcCache/<语言> 下。
     */
    fun getLrcPath(track: Track): String {
        return StringBuilder().apply {
            val lan = track.getLan()
            val cacheDir = File("${getApp().externalCacheDir}${File.separator}lrcCache/$lan")
            // The language folder is made if missing, and the path is returned whether or not that
            // worked.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            append(cacheDir.absolutePath).append(File.separator).append(getLrcFileName(track))
        }.toString()
    }

    /**
     * 获取歌词文件远程 URL。
     * AudioMethodUtil 判断不通过时返回空字符串；shxg 类型与其他类型使用不同的歌词地址。
     */
    fun getLyricUrl(track: Track): String {
        val audioBaseUrl = AudioDataConfig.getInstance3().getAudioBaseUrl()
        // The shared AudioMethodUtil is created and stored on first need, before the isSpecialType
        // check.
        if (!(AudioMethodUtil.instance ?: AudioMethodUtil().also { AudioMethodUtil.instance = it }).isSpecialType(track)) {
            return ""
        }
        val lrcName = getLrcFileName(track)
        // The result is base URL + the prefix saved under shxgLyricUrl<lan> or jlsgLyricUrl<lan> +
        // <id>.lrc; for example, an shxg track with lan en and id 12 reads key shxgLyricUrlen and
        // ends in 12.lrc. Every type other than shxg uses the jlsg key.
        return if (track.getType() == "shxg") {
            StringBuilder().append(audioBaseUrl).append(
                AudioDataConfig.getInstance3().getSpUtils()
                    .getString("shxgLyricUrl" + track.getLan(), "")
            ).append(lrcName).toString()
        } else {
            StringBuilder().append(audioBaseUrl).append(
                AudioDataConfig.getInstance3().getSpUtils()
                    .getString("jlsgLyricUrl" + track.getLan(), "")
            ).append(lrcName).toString()
        }
    }

    /**
     * 获取歌词缓存文件名（id + .lrc）。
     */
    fun getLrcFileName(track: Track): String {
        val id = track.getId()
        // The name depends only on the id, so the same id in two languages gives the same name;
        // getLrcPath separates them by language folder.
        val lrcName = "$id.lrc"
        return lrcName
    }

    // ─── 赞美诗 ──────────────────────────────────────────────

    fun getHymnDir(lan: String): String {
        // Returns the literal text "null" when relativeFilesFolderPath is null or empty, a value
        // isUsingDefaultStorage compares against; otherwise it returns <folder>/hymn/<lan> after
        // calling ensureDirectory on it.
        return StoragePaths2.getInstance2().relativeFilesFolderPath?.let { cachePath ->
            if (cachePath.isNotEmpty()) {
                StringBuilder().append(cachePath).append(File.separator)
                    .append("hymn").append(File.separator)
                    .append(lan)
                    .toString().also { ensureDirectory(it) }
            } else {
                "null"
            }
        } ?: "null"
    }

    /**
     * Returns an empty string when the folder is missing and mkdirs fails, a different error value
     * from the "null" text of getHymnDir.
     */
    fun getHymnCacheDir(lan: String): String {
        val dirPath = StoragePaths2.publicDirectoryPath("CAGLite") +
            File.separator + "hymn" + File.separator + lan
        val versionDir = File(dirPath)
        if (!versionDir.exists()) {
            if (!versionDir.mkdirs()) {
                return ""
            }
        }
        return dirPath
    }

    // ─── 每日灵粮 ────────────────────────────────────────────

    fun getDailyGodWordDir(lan: String): String {
        // Same scheme as getHymnDir with a dailyGodWord folder, including the "null" result.
        return StoragePaths2.getInstance2().relativeFilesFolderPath?.let { cachePath ->
            if (cachePath.isNotEmpty()) {
                StringBuilder().append(cachePath).append(File.separator)
                    .append("dailyGodWord").append(File.separator)
                    .append(lan)
                    .toString().also { ensureDirectory(it) }
            } else {
                "null"
            }
        } ?: "null"
    }

    /**
     * Same scheme as getHymnCacheDir with a dailyGodWord folder.
     */
    fun getDailyGodWordCacheDir(lan: String): String {
        val dirPath = StoragePaths2.publicDirectoryPath("CAGLite") +
            File.separator + "dailyGodWord" + File.separator + lan
        val versionDir = File(dirPath)
        if (!versionDir.exists()) {
            if (!versionDir.mkdirs()) {
                return ""
            }
        }
        return dirPath
    }

    // ─── 圣经/阅读 ───────────────────────────────────────────

    fun getReadingDir(lan: String): String {
        // Same scheme as getHymnDir with a reading folder.
        return StoragePaths2.getInstance2().relativeFilesFolderPath?.let { cachePath ->
            if (cachePath.isNotEmpty()) {
                StringBuilder().append(cachePath).append(File.separator)
                    .append("reading").append(File.separator)
                    .append(lan)
                    .toString().also { ensureDirectory(it) }
            } else {
                "null"
            }
        } ?: "null"
    }

    /**
     * Same scheme as getHymnCacheDir with a reading folder.
     */
    fun getReadingCacheDir(lan: String): String {
        val dirPath = StoragePaths2.publicDirectoryPath("CAGLite") +
            File.separator + "reading" + File.separator + lan
        val versionDir = File(dirPath)
        if (!versionDir.exists()) {
            if (!versionDir.mkdirs()) {
                return ""
            }
        }
        return dirPath
    }

    // ─── 赞美诗路径 ──────────────────────────────────────────

    /**
     * 获取赞美诗本地路径。
     */
    fun buildHymnPath(track: Track, isOffline: Boolean): String {
        // Hymn paths have no album level: lan en and offline name h.mp3 give
        // <folder>/hymn/en/h.mp3.
        return StringBuilder().append(getHymnDir(track.getLan()))
            .append(File.separator)
            .append(if (isOffline) track.getOfflineName() else track.getName())
            .toString()
    }

    /**
     * 获取赞美诗缓存路径（外部存储）。
     */
    fun buildHymnCachePath(track: Track, isOffline: Boolean): String {
        // Same layout under the CAGLite hymn folder; the language folder is created here, but the
        // file is not.
        return StringBuilder().append(getHymnCacheDir(track.getLan()))
            .append(File.separator)
            .append(if (isOffline) track.getOfflineName() else track.getName())
            .toString()
    }

    /**
     * 获取赞美诗歌词路径（与音轨同目录）。
     */
    fun getHymnLrcPath(track: Track): String {
        // Unlike getLrcPath, this uses the hymn audio folder rather than the external lrcCache
        // folder.
        return getHymnDir(track.getLan()) + File.separator + getLrcFileName(track)
    }

    /**
     * 获取赞美诗歌词缓存路径。
     */
    fun getHymnCacheLrcPath(track: Track): String {
        // Same file name as above, under the CAGLite hymn folder.
        return getHymnCacheDir(track.getLan()) + File.separator + getLrcFileName(track)
    }

    // ─── 每日灵粮路径 ────────────────────────────────────────

    /**
     * 获取每日灵粮本地路径。
     */
    fun buildDailyGodWordPath(track: Track, isOffline: Boolean): String {
        // The album id adds a level: lan zh, album 5 and name d.mp3 give
        // <folder>/dailyGodWord/zh/5/d.mp3. Only the language folder is created, not the album
        // one.
        return StringBuilder().append(getDailyGodWordDir(track.getLan()))
            .append(File.separator)
            .append(track.getAlbumId())
            .append(File.separator)
            .append(if (isOffline) track.getOfflineName() else track.getName())
            .toString()
    }

    /**
     * 获取每日灵粮缓存路径（外部存储）。
     */
    fun buildDailyGodWordCachePath(track: Track, isOffline: Boolean): String {
        // Same layout rooted at the CAGLite dailyGodWord folder.
        return StringBuilder().append(getDailyGodWordCacheDir(track.getLan()))
            .append(File.separator)
            .append(track.getAlbumId())
            .append(File.separator)
            .append(if (isOffline) track.getOfflineName() else track.getName())
            .toString()
    }

    // ─── 阅读路径 ────────────────────────────────────────────

    /**
     * 获取圣经/阅读本地路径。
     */
    fun buildReadingPath(track: Track, isOffline: Boolean): String {
        // Same album-level layout as the dailyGodWord paths, under reading.
        return StringBuilder().append(getReadingDir(track.getLan()))
            .append(File.separator)
            .append(track.getAlbumId())
            .append(File.separator)
            .append(if (isOffline) track.getOfflineName() else track.getName())
            .toString()
    }

    /**
     * 获取圣经/阅读缓存路径（外部存储）。
     */
    fun buildReadingCachePath(track: Track, isOffline: Boolean): String {
        // Same layout rooted at the CAGLite reading folder.
        return StringBuilder().append(getReadingCacheDir(track.getLan()))
            .append(File.separator)
            .append(track.getAlbumId())
            .append(File.separator)
            .append(if (isOffline) track.getOfflineName() else track.getName())
            .toString()
    }

    // ─── 存储策略 ────────────────────────────────────────────

    /**
     * 判断当前是否使用默认存储。
     * 未设置路径、路径为默认根目录或赞美诗目录不可用时，均视为默认存储。
     *
     * @return true=使用默认存储, false=使用用户选择的存储
     */
    fun isUsingDefaultStorage(): Boolean {
        val targetPath = AudioDataConfig.getInstance3()
            .getSpUtils().getString("storage_targetPath", "")
        // Passing an empty language makes getHymnDir test only the relative folder, which may
        // still create <folder>/hymn on disk. The preference is read afresh on every call, so a
        // changed target path takes effect on the next call.
        return targetPath == "" || targetPath == StoragePaths2.externalRoot ||
            getHymnDir("") == "null"
    }

    // ─── 外部缓存文件管理 ────────────────────────────────────

    /**
     * 获取应用外部缓存目录 audio-cache 下的文件。
     *
     * @param cacheName 文件名
     * @return 缓存文件
     */
    fun getExternalCacheFile(cacheName: String): File {
        // Creates the audio-cache folder on first use but leaves the returned File uncreated.
        val builder = StringBuilder().let { sb ->
            sb.append(getApp().externalCacheDir?.absolutePath)
                .append("/").append("audio-cache")
        }
        val appFile = File(builder.toString())
        if (!appFile.exists()) {
            appFile.mkdirs()
        }
        val cachePath = StringBuilder().append(appFile.absolutePath)
            .append(File.separator).append(cacheName).toString()
        return File(cachePath)
    }
}
