/*
 * Scans local storage for downloaded hymn and album audio and copies each file's embedded title
 * and file name onto matching database rows. Each public scan checks the read-storage permission
 * first; if it is missing, the scan asks for it and runs only when it is granted. Each private
 * scan runs once per preference key, guarded by a first-request flag. It then works on the IO
 * dispatcher: it lists matching files from a cache folder and a download folder, and collectTracks
 * turns each file with a title into a Track. updateTracks then writes those Tracks onto rows that
 * already exist. One lazily created instance holds the DAO and a single metadata retriever that
 * every scan reuses.
 */
package org.ElvaNor.audio.SongHelper

import android.Manifest
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.view2.PermissionRequest
import java.io.File
import java.io.FileInputStream
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.config.AudioDataConfig
import app.audio.db.DownloadCompleteListener
import app.storage.AudioFileFilter
import app.common.LocaleUtil

/**
 * 扫描本地文件
 * 首次请求时，扫描赞美诗、灵修、每日
 */
class MediaScanUtil private constructor() {

    /**
     * DAO from the audio database, used by updateTracks to read rows and write offline title, name
     * and save state.
     */
    private val trackDao: DownloadCompleteListener = AudioDataBase.getInstance().getAudioRecordDao()

    /**
     * One retriever serves every file; each setDataSource call in collectTracks replaces the
     * previous source.
     */
    private val retriever = MediaMetadataRetriever()

    //region 赞美诗本地文件扫描

    fun scanHymn() {
        if (!PermissionRequest.isGranted(
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val m = PermissionRequest(arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE))
            m.callback =
                    object : PermissionRequest.PermissionCallback {
                        override fun onGranted() {
                            doScanHymn()
                        }

                        // A denied request drops the scan silently, and the flag stays unset, so a
                        // later call can try again.
                        override fun onDenied() {}
                    }
            m.request()
        } else {
            doScanHymn()
        }
    }

    private fun doScanHymn() {
        //首次安装后扫描赞美诗，同步到数据库中
        val mIsFirstRequestHymn = AudioDataConfig.instance.spUtils.getBoolean("isFirstRequestHymn" + LocaleUtil.getApiLang(),
                true)
        // The key joins the flag name with the API language, so each language is scanned once; the
        // permission is checked again here because the granted callback also lands here.
        val needScan = mIsFirstRequestHymn && PermissionRequest.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (!needScan) {
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            // The flag is cleared before any file is read, so a scan that fails part way is not
            // repeated on the next call.
            AudioDataConfig.instance.spUtils.put("isFirstRequestHymn" + LocaleUtil.getApiLang(), false)
            val tracks = ArrayList<Track>()

            val folder1 = File(SongDownloadHelper.instance.getHymnCacheDir(LocaleUtil.getApiLang()))
            val folder2 = File(SongDownloadHelper.instance.getHymnDir(LocaleUtil.getApiLang()))
            // The cache folder is scanned before the download folder, so a file found in both is
            // added twice and updated twice, and the later copy's values win.
            if (folder1.exists() && folder1.length() > 0) {
                collectTracks(folder1.listFiles(HymnFileFilter.defaultFilter),
                        tracks)
            }
            if (folder2.exists() && folder2.length() > 0) {
                collectTracks(
                        folder2.listFiles(HymnFileFilter.alternateFilter),
                        tracks)
            }
            updateTracks(tracks)
        }

    }

    //endregion

    //region 灵修音频文件夹扫描

    fun scanAlbum(album: Album) {
        if (!PermissionRequest.isGranted(
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val m = PermissionRequest(arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE))
            m.callback =
                    object : PermissionRequest.PermissionCallback {
                        override fun onGranted() {
                            doScanAlbum(album)
                        }

                        override fun onDenied() {}
                    }
            m.request()
        } else {
            doScanAlbum(album)
        }
    }

    private fun doScanAlbum(album: Album) {
        //首次安装后扫描灵修，同步到数据库中
        val mIsFirstRequestAlbum = AudioDataConfig.instance.spUtils.getBoolean("isFirstRequestAlbum" + album.rowId + LocaleUtil.getApiLang(),
                true)
        val needScan = mIsFirstRequestAlbum && PermissionRequest.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (!needScan) {
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            // Called before the scan starts, as with the hymn flag.
            AudioDataConfig.instance.setFirstRequestAlbum(false, album.rowId!!)
            val tracks = ArrayList<Track>()
            // Albums of any other category add no tracks and never reach updateTracks.
            if (album.category == "reading") {
                val path1 = SongDownloadHelper.instance.getReadingCacheDir(LocaleUtil.getApiLang()) +
                        File.separator + album.id

                // album.id must be non-null here, or the coroutine throws before any scan.
                scanFolder(album.id!!, File(path1), tracks)

                val path2 = SongDownloadHelper.instance.getReadingDir(LocaleUtil.getApiLang()) +
                        File.separator + album.id

                scanFolder(album.id!!, File(path2), tracks)
                updateTracks(tracks)
            } else if (album.category == "dailyGodWord") {
                val path1 = SongDownloadHelper.instance.getDailyGodWordCacheDir(LocaleUtil.getApiLang()) +
                        File.separator + album.id
                scanFolder(album.id!!, File(path1), tracks)
                val path2 = SongDownloadHelper.instance.getDailyGodWordDir(LocaleUtil.getApiLang()) +
                        File.separator + album.id
                scanFolder(album.id!!, File(path2), tracks)
                updateTracks(tracks)
            }
        }

    }

    //endregion

    //region 对文件夹进行扫描

    private fun scanFolder(albumId: String, folder: File, tracks: ArrayList<Track>?) {
        // An absent or unreadable folder makes listFiles return null, which collectTracks treats
        // as empty.
        collectTracks(folder.listFiles(AudioFileFilter(albumId)), tracks)
    }

    //endregion


    private fun collectTracks(list: Array<File>?, tracks: ArrayList<Track>?) {
        if (list.orEmpty().isNotEmpty()) {
            var fis: FileInputStream? = null
            list!!.forEach {
                try {
                    fis = FileInputStream(it.path)
                    // The stream is closed right after the source is set; the title is read
                    // afterwards from the retriever.
                    retriever.setDataSource(fis?.fd)
                    fis?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    fis?.close()
                    // This return skips only this file; the rest of the list is still scanned.
                    return@forEach
                }
                // The value read with key 7 becomes the title; a file where it is null or empty
                // adds no track.
                val title = retriever.extractMetadata(7)
                if (title?.isNotEmpty() == true) {

                    val fileName = it.name
                    val endIndex = fileName.indexOf(".")
                    // Takes the name up to its first dot, so "123.mp3" gives "123"; a name with no
                    // dot makes endIndex -1 and substring throws.
                    val trackId = fileName.substring(0, endIndex)
                    val track = Track()
                    // For example, trackId "123" with API language "en" gives rowId "123_en", the
                    // key that updateTracks looks up.
                    track.rowId = "${trackId}_${LocaleUtil.getApiLang()}"
                    track.offlineName = fileName
                    track.offlineTitle = title
                    // This file size is what updateTracks compares with the stored size.
                    track.sizeLow = it.length()

                    tracks!!.add(track)
                }
            }
        }
    }


    /**
     * Only rows that already exist are changed; a Track with no matching row is skipped and no row
     * is inserted.
     */
    private fun updateTracks(localList: ArrayList<Track>) {
        localList.forEach {
            val rowId = it.rowId
            val localTrack = trackDao.getTrackByRowId(rowId!!)
            if (localTrack != null) {

                //将数据库中的信息更新
                // 文件大小相同为 2，不同为 3
                val saveState = if (localTrack.sizeLow != it.sizeLow) 3 else 2

                // 只有状态为 2 时才更新标题
                if (saveState == 2 && !TextUtils.isEmpty(localTrack.title)) {
                    it.offlineTitle = localTrack.title
                }
                // The name written is the one read from the file; the title is the file's unless replaced above.
                trackDao.updateOfflineTitleAndName(rowId, saveState, it.offlineTitle, it.offlineName)
            }
        }
    }

    companion object {
        /**
         * Created on first read and kept for the process; the getter never returns null once it
         * has run.
         */
        var instance: MediaScanUtil? = null
            get() {
                if (field == null) {
                    field = MediaScanUtil()
                }
                return field
            }
            private set
    }
}
