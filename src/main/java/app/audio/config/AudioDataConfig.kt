/*
 * Holds the audio section's settings as thin wrappers that read and write keys on an
 * AudioPreferences, with one shared instance reachable through the companion. Each access gets a
 * fresh store from getSpUtils(), so all state lives in what that store persists and none in this
 * object. Many keys carry a language suffix, so each locale keeps its own values. The image and
 * lyric setters append LocaleUtil.getApiLang(), while their getters take the language as a
 * parameter. The playlist, track, media control, album and download-manager keys append
 * LocaleUtil.currentLocale(). Keys such as listShuffle, lrcSize and the storage paths have no
 * suffix and are shared by every language.
 */
package app.audio.config

import app.common.LocaleUtil

/**
 * 听经区的统一配置类
 * */
open class AudioDataConfig {

    /**
     * Every getInstance variant returns the current value of instance; since it is a public var, a
     * replacement is seen by all later callers.
     */
    companion object {
        /**
         * Created on first use and reused afterward. All values live in preferences, so every
         * instance reads the same data.
         */
        @JvmField
        var instance: AudioDataConfig = AudioDataConfig()

        // 定义一个静态的公共方法，用于获取实例
        fun getInstance3(): AudioDataConfig = instance

        fun getInstance(): AudioDataConfig = instance

        fun getInstance2(): AudioDataConfig = instance
    }

    /** The same store as getSpUtils(), read as a property. */
    @get:JvmName("spUtils")
    val spUtils: AudioPreferences
        get() = getSpUtils()

    val preferences: AudioPreferences
        get() = getSpUtils()

    val preferenceHelper: AudioPreferences
        get() = getSpUtils()

    /**
     * Builds a new AudioPreferences on each call. The spUtils property's getter is renamed for the
     * JVM because its default name would clash with this function.
     */
    fun getSpUtils(): AudioPreferences {
        return AudioPreferences()
    }

    /**
     * Reads the same "storage_Path" key that setStoragePath and saveStoragePath write; the target
     * path is kept under the separate "storage_targetPath" key.
     */
    val storagePath: String
        get() = getSpUtils().getString("storage_Path", "")


    //音频的基础地址
    fun getAudioBaseUrl():String{
        return getSpUtils().getString("AudioBaseUrl", "https://audio-server.example")
    }

    // The stream, download and image host: the one base URL the voice home request stores.
    fun getBaseUrl(): String = getAudioBaseUrl()

    fun getResourceHost(): String = getAudioBaseUrl()

    fun setImageSong(path: String) {
        getSpUtils().put("imageSong" + LocaleUtil.getApiLang(), path)
    }

    fun setImageReading(path: String) {
        getSpUtils().put("imageReading" + LocaleUtil.getApiLang(), path)
    }

    fun setImageDailyGodWord(path: String) {
        getSpUtils().put("imageDailyGodWord" + LocaleUtil.getApiLang(), path)
    }

    // Read with the track's language by StoragePaths.
    fun setShxgLyricUrl(path: String) {
        getSpUtils().put("shxgLyricUrl" + LocaleUtil.getApiLang(), path)
    }

    fun setJlsgLyricUrl(path: String) {
        getSpUtils().put("jlsgLyricUrl" + LocaleUtil.getApiLang(), path)
    }

    /**
     * Pairs with setImageSong: with lan "en" it reads "imageSongen", which holds a value only if
     * getApiLang() returned "en" when the setter ran; otherwise the result is "".
     */
    fun getImageSong(lan:String): String {
        return getSpUtils().getString("imageSong$lan","")
    }

    fun getImageReading(lan:String): String {
        return getSpUtils().getString("imageReading$lan","")
    }

    fun getImageDailyGodWord(lan:String): String {
        return getSpUtils().getString("imageDailyGodWord$lan","")
    }


    /**
     * The setter gets a JVM name because its default name would clash with the setLocalPlayList
     * function below, which has the same JVM signature.
     */
    @set:JvmName("putLocalPlayList")
    var isLocalPlayList: Boolean
        get() = getSpUtils().getBoolean("isLocalPlayList" + LocaleUtil.currentLocale(), false)
        set(isLocalPlayList) {
            getSpUtils().put("isLocalPlayList" + LocaleUtil.currentLocale(), isLocalPlayList)
        }

    fun setLocalPlayList(isLocalPlayList: Boolean) {
        this.isLocalPlayList = isLocalPlayList
    }

    var listShuffle: Boolean
        get() = getSpUtils().getBoolean("listShuffle", false)
        set(shuffle) {
            getSpUtils().put("listShuffle", shuffle)
        }

    // Whether tracks finished in the cache are copied into the download folder.
    val isCacheDownload: Boolean
        get() = getSpUtils().getBoolean("isCacheDownload", false)

    fun setIsCacheDownload(isCacheDownload: Boolean) {
        getSpUtils().put("isCacheDownload", isCacheDownload)
    }

    val playListSortIsAsc: Boolean
        get() = getSpUtils().getBoolean("isPlaylistSortByAsc", false)

    var lrcSize: Int
        get() = getSpUtils().getInt("lrcSize", 0)
        set(lrcSize) {
            getSpUtils().put("lrcSize", lrcSize)
        }

    fun setSavedPositionInTrack(savedPositionInTrack: Int) {
        getSpUtils().put(
            "SAVED_POSITION_IN_TRACK" + LocaleUtil.currentLocale(),
            savedPositionInTrack
        )
    }

    fun setTrackIndex(index: Int) {
        getSpUtils().put("track_index" + LocaleUtil.currentLocale(), index)
    }

    fun setStoragePath(path: String) {
        getSpUtils().put("storage_Path", path)
    }

    var downloadManager: Boolean
        get() = getSpUtils().getBoolean("downloadManager" + LocaleUtil.currentLocale(), false)
        set(bLShow) {
            getSpUtils().put("downloadManager" + LocaleUtil.currentLocale(), bLShow)
        }

    fun setFirstRequestAlbum(isFirstRequest: Boolean, albumRowId: String) {
        // The key joins album id and locale: album "42" gives "isFirstRequestAlbum42" plus the
        // locale suffix, so each album is tracked separately per language.
        getSpUtils().put("isFirstRequestAlbum$albumRowId" + LocaleUtil.currentLocale(), isFirstRequest)
    }

    fun setMediaControlLocal(isMediaControlLocal: Boolean) {
        getSpUtils().put(
            "isMediaControlLocal" + LocaleUtil.currentLocale(),
            isMediaControlLocal
        )
    }

    fun setMediaControlPlaylistId(playlistId: String) {
        getSpUtils().put(
            "MediaControlPlaylistId" + LocaleUtil.currentLocale(),
            playlistId
        )
    }

    fun setStorageTargetPath(path: String) {
        getSpUtils().put("storage_targetPath", path)
    }

    /**
     * saveStoragePath writes "storage_Path" and saveActiveStoragePath writes "storage_targetPath".
     */
    fun saveStoragePath(path: String) = setStoragePath(path)

    fun saveActiveStoragePath(path: String) = setStorageTargetPath(path)
}
