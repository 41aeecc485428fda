/*
 * Keeps one shared, per-language store of audio albums and tracks, backed by database DAOs that
 * are queried once at construction to seed the in-memory lists. Server refreshes are sent through
 * Request objects configured by helper blocks that receive this store. Incoming albums pass
 * through fillAlbumData and incoming tracks through fillTrackData; both get language-suffixed row
 * ids and URLs before being written. syncTrackToDB then inserts or upserts tracks, applies
 * numbered server update codes, acts on the renew and delete marks those codes leave behind, and
 * finally posts EventBus events and starts media scans. Albums are keyed as id+language and tracks
 * as id_language, so every lookup has to use the same language suffix.
 */
package org.ElvaNor.audio.AudioRoom

import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.audio.db.AlbumDao
import app.audio.db.AudioDao
import app.audio.db.AudioPlaylistDao
import app.audio.db.AudioRecordDao
import app.audio.db.AudioThemeDao
import app.lyric.LyricLoader
import app.player.remote.MusicPlayerRemote as AudioQueueManager
import app.view2.FileHelper as FileUtil
import com.blankj.utilcode.util.PreferencesDelegate
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.AlbumImage
import org.ElvaNor.arch.api.entity.AudioTheme
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.api.model.AudioAlbum
import org.ElvaNor.arch.api.model.AudioAlbumModel
import org.ElvaNor.arch.api.model.AudioModel
import org.ElvaNor.arch.api.model.AudioThemeModel
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.TrackUpdate
import app.common.BuildFlags
import app.common.LocaleUtil
import org.ElvaNor.arch.util.removeImageCache
import org.ElvaNor.arch.util.runInBackground
import org.ElvaNor.arch.api.util.Request
import org.ElvaNor.audio.DownloadManager.TaskManager
import org.ElvaNor.audio.SongHelper.MediaScanUtil
import org.ElvaNor.audio.SongHelper.SongCache
import org.ElvaNor.audio.SongHelper.SongDownloadHelper
import org.ElvaNor.audio.config.AudioDataConfig
import app.data.track.holder.PlayRequest as AudioDataEvent
import app.data.track.holder.PlayQueue as AudioListRefreshEvent
import app.data.track.holder.PlaybackState
import org.greenrobot.eventbus.EventBus

class AudioDataSource {
    /**
     * Reading INSTANCE initialises the companion, which also evaluates the lazy instance. Touching
     * the companion in any way therefore builds the store and runs its database queries on the
     * calling thread.
     */
    companion object {
        /**
         * Renaming the getter keeps the property's JVM getter from clashing with the explicit
         * getInstance() below.
         */
        @get:JvmName("instance")
        val instance by lazy { AudioDataSource() }
        val INSTANCE: AudioDataSource = instance

        fun getInstance(): AudioDataSource = instance
    }

    /**
     * Version numbers are kept in the "Audio" preference file, with the API language appended to
     * each key. The default of -1 means no version has been stored yet. The keys are built once,
     * when the instance is created.
     */
    var hymnsVersionPref: Int by PreferencesDelegate("hymnsVersion${LocaleUtil.getApiLang()}", -1, "Audio")
    var hymnListVersionPref: Int by PreferencesDelegate("hymnListVersion${LocaleUtil.getApiLang()}", -1, "Audio")
    var readingVersionPref: Int by PreferencesDelegate("readingVersion${LocaleUtil.getApiLang()}", -1, "Audio")
    var dailyGodWordVersionPref: Int by PreferencesDelegate("dailyGodWordVersion${LocaleUtil.getApiLang()}", -1, "Audio")

    /**
     * These URL prefixes are put in front of track names by fillTrackData. With the empty default,
     * a track's url is just its name.
     */
    var shxgLowUrlPref: String by PreferencesDelegate("shxgLowUrl${LocaleUtil.getApiLang()}", "", "Audio")
    var jlsgLowUrlPref: String by PreferencesDelegate("jlsgLowUrl${LocaleUtil.getApiLang()}", "", "Audio")
    var readingLowUrlPref: String by PreferencesDelegate("readingLowUrl${LocaleUtil.getApiLang()}", "", "Audio")
    var dailyGodWordLowUrlPref: String by PreferencesDelegate("dailyGodWordLowUrl${LocaleUtil.getApiLang()}", "", "Audio")

    val hymnAlbumIds = arrayListOf<String>()
    val readingAlbumIds = arrayListOf<String>()
    val dailyGodWordAlbumIds = arrayListOf<String>()
    // album id -> picture name of its first image
    val albumImageNames = hashMapOf<String, String>()
    // album row id -> album title
    val albumTitleCache = hashMapOf<String, String>()

    /**
     * Seeded in init from the stored recent tracks. hasData is derived from whether this list is
     * empty.
     */
    var trackList: ArrayList<Track> = arrayListOf()
    // albums of category 'hymns'
    var hymnAlbumList: ArrayList<Album> = ArrayList()
    // albums of category 'hymnAlbum'
    var hymnAlbums = arrayListOf<Album>()
    var readingAlbums = arrayListOf<Album>()
    var dailyGodWordAlbums = arrayListOf<Album>()
    var language = ""

    /**
     * Each DAO is assigned in init. Most calls below use !!, so a null DAO throws instead of
     * returning a default.
     */
    var albumDao: AlbumDao? = null
    var albumImageDao: AudioDao? = null
    var trackDao: AudioRecordDao? = null
    var playlistDao: AudioPlaylistDao? = null
    var themeDao: AudioThemeDao? = null
    var hasData: Boolean = false
    var lastRefreshTime = -1L

    init {
        val base = AudioDataBase.getInstance()
        albumDao = base.getAlbumDao()
        albumImageDao = base.getAudioDao()
        trackDao = base.getAudioRecordDao()
        playlistDao = base.getAudioPlaylistDao()
        themeDao = base.getAudioThemeDao()
        language = LocaleUtil.getApiLang()

        // These queries run synchronously inside the constructor, on whatever thread first reaches
        // instance. Each result is cast to ArrayList.
        trackList            = trackDao?.getRecentTracks(language)!! as ArrayList<Track>
        hymnAlbumList        = albumDao?.loadAlbumsOfHymns(language)!! as ArrayList<Album>
        hymnAlbums           = albumDao?.loadAlbumsOfHymnAlbum(language)!! as ArrayList<Album>
        dailyGodWordAlbums   = albumDao?.loadAlbumsOfDailyGodWord(language)!! as ArrayList<Album>
        readingAlbums        = albumDao?.loadAlbumsOfReading(language)!! as ArrayList<Album>

        // Setting lastRefreshTime to -1 makes the first refreshServerData call skip the throttle
        // check and go to the server.
        hasData = trackList.isNotEmpty()
        lastRefreshTime = -1L
    }

    /**
     * For each picture name, evicts the cached image at its URL and deletes the file that
     * SongDownloadHelper maps to that name. A null or empty list does nothing.
     */
    fun downShxgOrReadingImages(list: ArrayList<String>?, category: String) {
        if (list.isNullOrEmpty()) return
        for (picName in list) {
            removeImageCache(getImageUrl(category, picName, language))
            FileUtil.delete(SongDownloadHelper.get().getAudioFile(picName))
        }
    }

    /**
     * Starts a new IO coroutine for each call, so the caller returns before the images are
     * written.
     */
    private fun upsertAlbumImage(images: List<AlbumImage>) {
        if (images.isEmpty()) return
        CoroutineScope(Dispatchers.IO).launch {
            UpsertAlbumImageBlock(this@AudioDataSource, images).run()
        }
    }

    /**
     * Prepares each server album in place: stamps image row ids, records the first picture name,
     * refreshes the title cache, and builds the image URL. It turns update entries into partial
     * Album rows, then writes both lists on an IO coroutine.
     */
    fun fillAlbumData(album: AudioAlbum?, category: String) {
        if (album == null) return
        val updateAlbums = ArrayList<Album>()
        if (!album.list.isNullOrEmpty()) {
            album.list?.forEach { item ->
                if (item == null) return@forEach
                val image = item.image
                val id = item.id
                if (!image.isNullOrEmpty() && !TextUtils.isEmpty(id)) {
                    for (albumImage in image) {
                        // Example: id "a1", type "fx", language "en" gives "a1fxen".
                        // getAlbumImageUrl reads back exactly this form for type "fx".
                        albumImage.rowId = "$id${albumImage.type}$language"
                        albumImage.id = id
                        albumImage.lan = language
                    }
                    // Only the first image's name is kept. The imageUrl built below reads it from
                    // this map.
                    albumImageNames[id] = image[0].picName
                    upsertAlbumImage(image)
                }
                // getAlbumTitle returns the text "null" when there is no stored album. That means
                // an album seen for the first time also differs here and has its cached image
                // evicted.
                if (!TextUtils.equals(getAlbumTitle(item.id + language), item.title)) {
                    CoroutineScope(Dispatchers.IO).launch {
                        removeImageCache(getAlbumImageUrl(category, item.id, language))
                    }
                }
                // Only hymns albums go into the title cache. fillTrackData reads this cache before
                // falling back to the database.
                if (category == "hymns") {
                    albumTitleCache[item.id + language] = item.title
                }
                item.rowId = item.id + language
                item.category = category
                // Devices above API 19 get "md" images and older ones get "ld".
                val quality = if (Build.VERSION.SDK_INT > 19) "md" else "ld"
                val config = AudioDataConfig.get()
                // The URL is host + category image path + quality + "/" + picture name. For an
                // album without images, the map lookup yields null, so the URL ends in "null".
                item.imageUrl = when (item.category) {
                    "reading" -> "${config.getResourceHost()}${config.getImageReading(language)}$quality/${albumImageNames[item.id]}"
                    "dailyGodWord" -> "${config.getResourceHost()}${config.getImageDailyGodWord(language)}$quality/${albumImageNames[item.id]}"
                    else -> "${config.getResourceHost()}${config.getImageSong(language)}$quality/${albumImageNames[item.id]}"
                }
                item.lan = language
            }
        }
        // Each update entry becomes a fresh Album carrying only rowId, id and updateType. Title
        // and originateFrom are copied from the list entry with the same id; if none matches, they
        // keep the Album defaults.
        if (!album.update.isNullOrEmpty()) {
            album.update?.forEach { updateItem ->
                val updateAlbum = Album()
                updateAlbum.rowId = updateItem?.id + language
                updateAlbum.id = (updateItem?.id).toString()
                updateAlbum.updateType = (updateItem?.updateType).toString()
                album.list?.forEach { listAlbum ->
                    if (TextUtils.equals(listAlbum?.id, updateItem?.id)) {
                        updateAlbum.title = (listAlbum?.title).toString()
                        updateAlbum.originateFrom = (listAlbum?.originateFrom).toString()
                    }
                }
                updateAlbums.add(updateAlbum)
            }
        }
        // Both writes run after fillAlbumData has returned. Inserts happen before updates are
        // applied, so an update can target an album inserted in the same call.
        CoroutineScope(Dispatchers.IO).launch {
            albumDao?.insertAlbums(album.list)
            albumDao?.applyAlbumUpdates(updateAlbums)
        }
    }

    // 刷新数据
    fun refreshServerData(isAll: Boolean = false) {
        // In release builds the throttle window is 1,800,000 ms (30 minutes); otherwise it is
        // 1,000 ms.
        val refreshInterval = if (BuildFlags.isRelease) 1800000 else 1000
        // The server is skipped only when all of these hold: a refresh happened inside the window,
        // a hymn list version above 0 is stored, and isAll is false. In that case, listeners get
        // AudioDataEvent(1, false) instead.
        if (lastRefreshTime != -1L && System.currentTimeMillis() - lastRefreshTime < refreshInterval
            && hymnListVersionPref > 0 && !isAll
        ) {
            EventBus.getDefault().post(AudioDataEvent(1, false))
        } else {
            // The timestamp is written from a background task, so it may not be set yet when a
            // second call arrives right away.
            runInBackground {
                lastRefreshTime = System.currentTimeMillis()
            }
            Request<AudioModel, BaseModel<AudioModel>>().apply(RefreshServerDataLambda(this)).request()
        }
    }

    /**
     * 刷新单个专辑
     */
    fun refreshAlbumServerData(album: Album) {
        // Re-stamps this album's stored tracks in the background. Only reading and dailyGodWord
        // albums also fetch from the server.
        runInBackground {
            fillTrackData(getTracks(album), album.id)
        }
        if (album.category == "reading" || album.category == "dailyGodWord") {
            Request<AudioAlbumModel, BaseModel<AudioAlbumModel>>().apply(RefreshAlbumServerRequest(this, album)).request()
        }
    }

    /**
     * Theme and search responses are handled by the helper blocks passed to apply, each of which
     * receives this store.
     */
    fun refreshAudioThemeServer() {
        Request<AudioThemeModel, BaseModel<AudioThemeModel>>().apply(RefreshAudioThemeServerRequest(this)).request()
    }

    fun refreshSearchResult(audioType: String, keyWord: String) {
        Request<AudioAlbumModel, BaseModel<AudioAlbumModel>>().apply(RefreshSearchResultRequest(this, audioType, keyWord)).request()
    }

    fun setSelectTheme(id: Int) {
        themeDao?.selectTheme(id)
    }

    /**
     * Albums are stored under id + language, so "a1" in "en" is read as "a1en".
     */
    fun getAlbum(albumId: String): Album? {
        return albumDao?.load("${albumId}${language}")
    }

    // 获取专辑下的歌曲
    fun getOfflineTracks(album: Album): List<Track> {
        return if (album.id == "newSongs") {
            val rowIds = trackDao?.getRecentRowIds(language)
            trackDao?.getDownloadedNewSongs(rowIds!!, language)!!
        } else if (album.id == "shxg") {
            trackDao?.getDownloadedTracks("shxg", "shxg", language)!!
        } else if (album.id == "jlsg") {
            trackDao?.getDownloadedTracks("jlsg", "jlsg", language)!!
        } else if (album.category != "hymnAlbum") {
            trackDao?.getDownloadedTracks(album.id, album.category, language)!!
        } else {
            trackDao?.getDownloadedHymnAlbumTracks(album.id, language)!!
        }
    }

    /**
     * Follows the same routing as getOfflineTracks, without the downloaded filter. Every branch
     * uses !!, so a null DAO result throws.
     */
    fun getTracks(album: Album): List<Track> {
        return if (album.id == "newSongs") {
            trackDao?.getRecentTracks(language)!!
        } else if (album.id == "shxg") {
            trackDao?.getUndeletedTracks("shxg", "shxg", language)!!
        } else if (album.id == "jlsg") {
            trackDao?.getUndeletedTracks("jlsg", "jlsg", language)!!
        } else if (album.category == "hymnAlbum") {
            trackDao?.getHymnAlbumTracks(album.id, language)!!
        } else {
            trackDao?.getUndeletedTracks(album.id, album.category, language)!!
        }
    }

    /**
     * Stamps server tracks in place before they are stored. Null entries in the list are passed
     * over by the safe calls.
     */
    fun fillTrackData(list: List<Track?>?, albumId: String) {
        if (list == null || list.isEmpty()) return
        // The cache holds hymns titles only, so other albums usually fall through to the database
        // lookup.
        var albumTitle = albumTitleCache["$albumId${language}"]
        if (TextUtils.isEmpty(albumTitle)) {
            albumTitle = getAlbumTitle("$albumId${language}")
        }
        for (track in list) {
            // Example: id "12" with language "en" gives row id "12_en". getTrack builds the same
            // form.
            track?.rowId = "${track?.id}_${this.language}"
            track?.albumId = albumId
            track?.albumTitle = albumTitle.toString()
            // "shxg" tracks get the shxg prefix, and tracks of every other album id get the jlsg
            // prefix.
            track?.url = if (albumId == "shxg") {
                "$shxgLowUrlPref${track?.name}"
            } else {
                "$jlsgLowUrlPref${track?.name}"
            }
            track?.type = albumId
            track?.lan = language
        }
    }

    fun clearPlaylist() {
        playlistDao?.deleteAll(language)
    }

    /**
     * The order matters: cancel the cache and download task first, adjust the download state,
     * optionally drop the lyric cache, then remove the row unless renewMark is 1. Any copy still
     * in the play queue is flagged with deleteMark 1.
     */
    fun deleteTrack(
        track: Track,
        isSaveDownloadCache: Boolean,
        shouldDeleteServerTask: Boolean
    ) {
        removeTrackCache(track)
        TaskManager.getInstance().deleteTask(track.rowId)
        // A track in state 3 is set back to 2 when it has no renew mark or when the server task is
        // being kept.
        if (track.downloaded == 3
            && (track.renewMark == 0 || !shouldDeleteServerTask)
        ) {
            trackDao?.updateDownloaded(track.rowId, 2)
        }
        if (!isSaveDownloadCache) {
            FileUtil.delete(
                LyricLoader.getInstance().getCacheFile(track)
            )
        }
        if (track.renewMark != 1) {
            trackDao?.deleteByRowId(track.rowId)
        }
        AudioQueueManager.getTrackByRowId(track.rowId)?.apply { deleteMark = 1 }
    }

    fun removeTrackCache(track: Track?) {
        if (track == null) return
        // The cache key is the resource host followed by the track url, the same form upsertTracks
        // and the mark handlers evict.
        SongCache.instance!!.deleteCache("${AudioDataConfig.get().getResourceHost()}${track.url}")
    }

    fun getAlbumTitle(rowId: String): String {
        // Calling toString on a missing title yields the text "null", never a null value.
        return albumDao?.getAlbumTitle(rowId).toString()
    }

    fun getRecentTracksLiveData(): LiveData<List<Track>> = trackDao?.getTrackLiveData(language)!!

    /**
     * Ids are server ids; getTrack adds the language suffix. Ids with no stored row are dropped
     * from the result.
     */
    fun getTracks(ids: List<String>): List<Track> = ids.mapNotNull { getTrack(it) }

    fun getTrack(id: String?): Track? {
        if (id.isNullOrEmpty()) return null
        return trackDao?.getTrackByRowId("${id}_${language}")
    }

    /** How many stored tracks have this row id (1 or 0); null while there is no database. */
    fun getTrackCount(rowId: String): Int? = trackDao?.let { if (it.getTrackByRowId(rowId) != null) 1 else 0 }

    /**
     * Without a DAO, this returns an empty list instead of throwing.
     */
    fun getPlaylistTracks(): List<Track> = trackDao?.getPlaylistTracks(language) ?: arrayListOf()

    /**
     * The key is wrapped in % for a substring LIKE match. A null searchKey becomes "%null%".
     * isLocalPlayList limits the search to downloaded tracks.
     */
    fun searchTracks(rowIds: ArrayList<String>, searchKey: String?): List<Track>? {
        val onlyDownloaded = AudioDataConfig.get().isLocalPlayList
        val key = "%$searchKey%"
        return if (onlyDownloaded) {
            trackDao?.searchDownloadedTracks(language, rowIds, key)
        } else {
            trackDao?.searchTracks(language, rowIds, key)
        }
    }

    fun getAlbumImageUrl(category: String, albumId: String, trackLan: String): String {
        // Looks up the image row fillAlbumData wrote for type "fx", for example "a1fxen". When
        // nothing is found, the name used is "null".
        val picName = albumImageDao?.getImageName("${albumId}fx$trackLan")
        return getImageUrl(category, picName.toString(), trackLan)
    }

    /**
     * Example: category "reading", lan "en" on API 30 gives host + getImageReading("en") + "md/" +
     * picName. Unknown categories use the song image path.
     */
    fun getImageUrl(category: String, picName: String, lan: String): String {
        val quality = if (Build.VERSION.SDK_INT > 19) "md" else "ld"
        val basePath = AudioDataConfig.get().getResourceHost()
        return when (category) {
            "reading" -> basePath + AudioDataConfig.get().getImageReading(lan) + quality + "/" + picName
            "dailyGodWord" -> basePath + AudioDataConfig.get().getImageDailyGodWord(lan) + quality + "/" + picName
            else -> basePath + AudioDataConfig.get().getImageSong(lan) + quality + "/" + picName
        }
    }

    /**
     * Builds a new list on every read, with the default theme at index 0 followed by all stored
     * themes.
     */
    val themes: List<AudioTheme> get() {
        val audioThemes = arrayListOf<AudioTheme>()
        audioThemes.add(0, themeDao?.getDefaultTheme()!!)
        audioThemes.addAll(themeDao?.getAllThemes()!!)
        return audioThemes
    }

    fun syncTrackToDB(
        list: ArrayList<Track>?,
        updates: List<TrackUpdate>?,
        album: Album,
        isHymn: Boolean
    ) {
        // Everything runs on one IO coroutine, so the steps below happen in order but after the
        // call returns.
        CoroutineScope(Dispatchers.IO).launch {
            if (!list.isNullOrEmpty()) {
                // reading and dailyGodWord albums are counted per album; any other category counts
                // all hymn tracks in the language. A count of 0 allows a bulk insert, while a
                // non-zero count sends each track through upsertTracks to keep local download
                // state.
                val count = when (album.category) {
                    "reading" -> {
                        trackDao?.countTracks(album.id, album.category, language)!!
                    }
                    "dailyGodWord" -> {
                        trackDao?.countTracks(album.id, album.category, language)!!
                    }
                    else -> {
                        trackDao?.getHymnTrackCount(language)!!
                    }
                }
                if (count == 0) {
                    trackDao?.insertTracks(list)
                } else {
                    upsertTracks(list)
                }
            }
            if (!updates.isNullOrEmpty()) {
                // The update codes mean different things for hymns. For hymns: 1 marks renew and
                // keeps the offline title of downloaded rows; 2 marks lyric renew; 3 marks renew;
                // 4 clears the marks; 5 reassigns a pending title; 6 clears with reset. Codes not
                // listed are ignored.
                if (isHymn) {
                    updates.forEach { trackUpdate ->
                        val trackRowId = "${trackUpdate.id}_$language"
                        val track = trackDao?.getTrackByRowId(trackRowId)
                        val trackTitle = track?.offlineTitle.toString()
                        // Downloaded states 2 and 3 both count as having a local file here.
                        val isDownloaded = (track?.downloaded == 2 || track?.downloaded == 3)

                        when (trackUpdate.updateType) {
                            "1" -> {
                                trackDao?.updateRenewMark(trackRowId, 1)
                                if (isDownloaded) {
                                    trackDao?.updateOfflineTitle(trackRowId, trackTitle)
                                }
                            }
                            "2" -> {
                                trackDao?.updateLrcRenew(trackRowId, 1)
                            }
                            "3" -> {
                                trackDao?.updateRenewMark(trackRowId, 1)
                            }
                            "4" -> {
                                // Example: a stored state of 2 stays 2, while any other state, or
                                // a missing row, becomes 1.
                                val downloadType = if ((trackDao?.getDownloaded(trackRowId) ?: 0) == 2) {
                                    2
                                } else {
                                    1
                                }
                                trackDao?.updateMarks(trackRowId, 0, 0, downloadType)
                            }
                            "5" -> {
                                // The pending-title query returns another row id. That row's
                                // offline title is set to this track's row id.
                                val lastNumberedTrackRowId = trackDao?.getPendingTitle(trackRowId)
                                if (!TextUtils.isEmpty(lastNumberedTrackRowId)) {
                                    trackDao?.updateOfflineTitle(lastNumberedTrackRowId.toString(), trackRowId)
                                }
                            }
                            "6" -> {
                                trackDao?.updateMarksAndReset(trackRowId, 0, 0, 2)
                            }
                        }
                    }
                } else {
                    // For other tracks: 1 and 2 both mark renew; 3 clears the marks; 4 clears with
                    // reset; 5 reassigns a pending title. There is no code 6.
                    updates.forEach { trackUpdate ->
                        val trackRowId = "${trackUpdate.id}_$language"
                        val track = trackDao?.getTrackByRowId(trackRowId)
                        val trackTitle = track?.offlineTitle.toString()
                        val isDownloaded = (track?.downloaded == 2 || track?.downloaded == 3)

                        when (trackUpdate.updateType) {
                            "1" -> {
                                trackDao?.updateRenewMark(trackRowId, 1)
                                if (isDownloaded) {
                                    trackDao?.updateOfflineTitle(trackRowId, trackTitle)
                                }
                            }
                            "2" -> {
                                trackDao?.updateRenewMark(trackRowId, 1)
                                if (isDownloaded) {
                                    trackDao?.updateOfflineTitle(trackRowId, trackTitle)
                                }
                            }
                            "3" -> {
                                val downloadType = if ((trackDao?.getDownloaded(trackRowId) ?: 0) == 2) {
                                    2
                                } else {
                                    1
                                }
                                trackDao?.updateMarks(trackRowId, 0, 0, downloadType)
                            }
                            "4" -> {
                                trackDao?.updateMarksAndReset(trackRowId, 0, 0, 2)
                            }
                            "5" -> {
                                val lastNumberedTrackRowId = trackDao?.getPendingTitle(trackRowId)
                                if (!TextUtils.isEmpty(lastNumberedTrackRowId)) {
                                    trackDao?.updateOfflineTitle(lastNumberedTrackRowId.toString(), trackRowId)
                                }
                            }
                        }
                    }
                }
                // Applied once, after every per-track change in the list.
                trackDao?.applyUpdates(language)
            }
            // Marks are acted on even when there were no updates. Lyric handling and the cache
            // choice depend on the album category being "hymns", not on isHymn.
            processTracksWithMarks(album.category == "hymns")
            // The update state is reset only after the marks have been handled, so
            // processTracksWithMarks still sees them.
            trackDao?.resetUpdateState(language)

            // These events fire after all database work, so listeners read the stored result.
            EventBus.getDefault().post(AudioDataEvent(2, true))
            EventBus.getDefault().post(AudioListRefreshEvent())
            // the stored tracks may resolve a pending hymn link (MainActivity)
            EventBus.getDefault().post(PlaybackState())

            // Hymn syncs always scan hymns. Other albums are scanned and flagged as first
            // requested only when their version is empty or below 1; for example "0" scans and "3"
            // does not.
            if (isHymn) {
                MediaScanUtil.instance!!.scanHymn()
            } else if (album.version.isEmpty() || album.version.toInt() < 1) {
                AudioDataConfig.get().setFirstRequestAlbum(true, album.rowId)
                MediaScanUtil.instance!!.scanAlbum(album)
            }
        }
    }

    /**
     * Tracks with no stored row are collected in updateTracks and inserted. Stored ones are
     * collected in insertTracks and updated with local fields carried over.
     */
    fun upsertTracks(trackList: List<Track>) {
        if (trackList.isEmpty()) return
        val updateTracks = ArrayList<Track>()
        val insertTracks = ArrayList<Track>()
        trackList.forEach { currentTrack ->
            val track = trackDao!!.getTrackByRowId(currentTrack.rowId)
            if (track == null) {
                updateTracks.add(currentTrack)
            } else {
                // An incoming order number of 0 keeps the stored order.
                if (currentTrack.orderNumberInt == 0) {
                    currentTrack.orderNumberInt = track.orderNumberInt
                }
                var downloadStatus = track.downloaded
                // States 0 and 3 only evict the streaming cache for reading and dailyGodWord
                // tracks whose size changed.
                if (downloadStatus == 0 || downloadStatus == 3) {
                    if (currentTrack.sizeLow != track.sizeLow) {
                        if (currentTrack.type == "reading"
                            || currentTrack.type == "dailyGodWord"
                        ) {
                            removeTrackCache(currentTrack)
                        }
                    }
                }
                // Example: a stored file of 1,000 bytes against a new sizeLow of 1,200 evicts the
                // cache and moves the track from 2 to 3.
                if (downloadStatus == 2) {
                    val downloadedFile = File(SongDownloadHelper.get().resolveTrackPath(track))
                    if (downloadedFile.exists() && downloadedFile.length() != currentTrack.sizeLow) {
                        removeTrackCache(currentTrack)
                        downloadStatus = 3
                    }
                }
                // Copies the possibly adjusted stored state onto the incoming object, so the
                // update does not reset it.
                currentTrack.downloaded = downloadStatus
                insertTracks.add(currentTrack)
            }
        }
        if (updateTracks.size > 0) trackDao?.insertTracks(updateTracks)
        if (insertTracks.size > 0) trackDao?.updateTracks(insertTracks)
    }

    /**
     * Handles every track flagged for renew, then writes the marks back. For deleteMark 1, the
     * lyric cache is kept only in the hymns category.
     */
    private fun processTracksWithMarks(isHymnCategory: Boolean) {
        val tracksWithMarks = trackDao?.getTracksNeedRenewMark()
        if (tracksWithMarks.isNullOrEmpty()) return
        tracksWithMarks.forEach { track ->
            when (track.deleteMark) {
                1 -> deleteTrack(track, isHymnCategory, true)
                2 -> processUndeleteMark(track, isHymnCategory)
            }
            if (track.lrcRenew == 1 && isHymnCategory) {
                processLrcRenewMark(track)
            }
            when (track.renewMark) {
                1 -> processRenewMark(track)
            }
            // deleteMark is read after the handlers run. Example: a track with deleteMark 2 and
            // renewMark 1 has deleteMark cleared by processRenewMark, so 0 is written.
            trackDao?.updateMarks(track.rowId, 0, 0, track.deleteMark)
        }
    }

    /**
     * Removes every local trace of the track: cache, download task, lyrics for hymns, and both
     * audio files. It then takes the track out of an active play queue.
     */
    private fun processUndeleteMark(track: Track, isHymnCategory: Boolean) {
        val queueManager = AudioQueueManager.instance
        // Read before any change, so the refresh below is given true when nothing was playing at
        // the start.
        val isPlaying = queueManager.isPlaying()
        removeTrackCache(track)
        TaskManager.getInstance().deleteTask(track.rowId)
        if (isHymnCategory) {
            LyricLoader.getInstance().clearLrcFiles(track)
        }
        val lowResFile = File(SongDownloadHelper.get().resolveOfflinePath(track))
        val highResFile = File(SongDownloadHelper.get().resolveOnlinePath(track))
        if (lowResFile.isFile) {
            FileUtil.delete(lowResFile)
        }
        if (highResFile.isFile) {
            FileUtil.delete(highResFile)
        }
        queueManager.getTrackByRowId(track.rowId)?.apply { deleteMark = 2 }
        queueManager.getTrackByRowId(track.rowId)?.apply { downloaded = 0 }
        if (queueManager.isQueueActive()) {
            queueManager.removeTrack(track, true)
            // An emptied queue is cleared outright; otherwise it is refreshed.
            if (queueManager.playingQueue.isEmpty()) {
                queueManager.clearQueue()
            } else {
                queueManager.refreshQueue(!isPlaying)
            }
        }
    }

    /**
     * For state 2 with renewMark 0, the local and external lyric files are replaced by a fresh
     * download. A non-zero renewMark keeps them. For state 4, all three files are removed. Every
     * state loses the cache file.
     */
    private fun processLrcRenewMark(track: Track) {
        val lrcHelper = LyricLoader.getInstance()
        when (track.downloaded) {
            2 -> {
                when (track.renewMark) {
                    0 -> {
                        FileUtil.delete(lrcHelper.getLocalFile(track))
                        FileUtil.delete(lrcHelper.getExternalFile(track))
                        lrcHelper.downloadLrc(track)
                    }
                }
                FileUtil.delete(lrcHelper.getCacheFile(track))
            }
            4 -> {
                FileUtil.delete(lrcHelper.getLocalFile(track))
                FileUtil.delete(lrcHelper.getExternalFile(track))
                FileUtil.delete(lrcHelper.getCacheFile(track))
            }
            else -> FileUtil.delete(lrcHelper.getCacheFile(track))
        }
    }

    /**
     * Drops the audio and lyric caches and clears deleteMark on both the track and any queued
     * copy. processTracksWithMarks writes that cleared value back.
     */
    private fun processRenewMark(track: Track) {
        removeTrackCache(track)
        FileUtil.delete(LyricLoader.getInstance().getCacheFile(track))
        track.deleteMark = 0
        AudioQueueManager.getTrackByRowId(track.rowId)?.apply { deleteMark = 0 }
    }

}
