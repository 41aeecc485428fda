package app.audio.config

import android.content.Context
import app.common.LocaleUtil
import com.blankj.utilcode.util.SPUtils

/**
 * 听经区的统一配置类
 * */
class AudioDataConfig {

    // 定义可空的静态变量并初始化为null
    companion object {
        /**
         * Created on first call and reused afterward. All values live in preferences, so every
         * instance reads the same data.
         */
        private var instance: AudioDataConfig? = null

        // 定义一个静态的公共方法，用于获取实例
        fun getInstance3(): AudioDataConfig {
            if (instance == null) {
                instance = AudioDataConfig()
            } // 第一次初始化
            return instance!!
        }
    }

    fun getSpUtils(): SPUtils {
        // Every accessor goes through this one private-mode store, so all keys below share it.
        return SPUtils.getInstance("", Context.MODE_PRIVATE)
    }

    /**
     * Returns an empty string until a path has been saved.
     */
    fun getStoragePath(): String {
        return getSpUtils().getString("storage_Path", "")
    }


    //音频的基础地址
    fun getAudioBaseUrl():String{
        return getSpUtils().getString("AudioBaseUrl", "https://audio-server.example")
    }

    /**
     * The language code is appended straight to the key, so each language keeps its own image.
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
     * The key carries the current locale, so switching language reads a separate flag that starts
     * as false.
     */
    var isLocalPlayList: Boolean
        get() = getSpUtils().getBoolean("isLocalPlayList" + LocaleUtil.currentLocale(), false)
        set(isLocalPlayList) {
            getSpUtils().put("isLocalPlayList" + LocaleUtil.currentLocale(), isLocalPlayList)
        }

    fun setListShuffle(shuffle: Boolean) {
        getSpUtils().put("listShuffle", shuffle)
    }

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

    fun setDownloadManager(bLShow: Boolean) {
        getSpUtils().put("downloadManager" + LocaleUtil.currentLocale(), bLShow)
    }

    /**
     * The key joins the album row id and the locale, so one album's flag differs per language.
     */
    fun setFirstRequestAlbum(isFirstRequest: Boolean, albumRowId: String) {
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
}
