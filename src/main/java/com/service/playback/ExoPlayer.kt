/*
 * Plays one Track at a time through a SimpleExoPlayer, choosing between a downloaded file and a
 * network URL, and sends network URLs through a shared HttpProxyCacheServer so the audio is cached
 * while it streams. play() resets the per-track flags, resolves sourceUrl, prepares the player and
 * holds a Wi-Fi lock. playerListener then turns ExoPlayer state changes and errors into
 * playbackState values and Playback.Callback calls. The prepared and errorReported flags are
 * shared by play(), the listener and the report helpers, so each track raises at most one error
 * through those helpers. When the proxy reports a full cache, or the READY handler finds the URL
 * cached, cacheDownloadUrl passes the cache file and the track's download path to h.j on an IO
 * coroutine and records the track as downloaded if that path then exists.
 */
package com.service.playback

import android.net.Uri
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Log

import app.library.history.TrackHistory
import app.media.playback.Playback

import com.blankj.utilcode.util.NetworkUtils
import com.danikula.videocache.CacheListener
import com.danikula.videocache.HttpProxyCacheServer
import com.danikula.videocache.file.Md5FileNameGenerator
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.service.MusicService

import app.view.util.getApp

import kotlinx.coroutines.Dispatchers

import java.io.File
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.DownloadManager.DownloadJob
import org.ElvaNor.audio.DownloadManager.IDownloadManager
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.audio.SongHelper.SongDownloadHelper
import app.storage.StoragePaths2
import app.player.remote.MusicPlayerRemote as PlaylistManager
import org.ElvaNor.audio.config.AudioDataConfig

import app.view2.h
import app.view2.k
import app.view2.r

/**
 * Nothing in this class assigns listener, so it must be set before play() for any status or error
 * to reach a caller.
 */
class ExoPlayer : Playback, CacheListener {


    var player: SimpleExoPlayer? = null
    /**
     * True once a track's source is prepared without an error report, or once the player reaches
     * READY; every report helper and release() clear it.
     */
    var prepared = false
    /**
     * Set by the first error report for the current track so that later reports are suppressed;
     * play() and the READY handler clear it.
     */
    var errorReported = false
    /**
     * Lets the READY handler run its history and cache check once per play(), since READY fires
     * again, for example after each pause and resume.
     */
    var cacheChecked = false

    /**
     * Shared proxy from AudioMethodUtil; registering this object as its CacheListener is what
     * feeds onCacheAvailable.
     */
    val proxyServer: HttpProxyCacheServer = AudioMethodUtil.instance.proxy
    /**
     * Holds the track's own location, either a local path or the base URL plus track.url; the
     * proxy URL built from it is never stored.
     */
    var sourceUrl = ""

    var track: Track? = null
    var listener: Playback.Callback? = null
    var wifiLock: WifiManager.WifiLock? = null
    /**
     * Status read through the callback: 1 while loading, 0, 1, 2, 4 or 6 from ExoPlayer states, 5
     * after an error and 7 after release().
     */
    var playbackState = 0
    /**
     * Last percentage the proxy reported for the current URL; play() resets it to 0.
     */
    var cacheProgress = 0
    /**
     * Built on the first play() and reused for every later track.
     */
    var mediaSourceFactory: ProgressiveMediaSource.Factory? = null

    /**
     * Returns whether preparation finished without an error report, but the source is still built
     * and handed to the player even when an error was reported. Example: an online track with no
     * network and an uncached URL gets "no internet" and returns false.
     */
    override fun play(track: Track): Boolean {
        errorReported = false
        prepared = false
        sourceUrl = ""

        this.track = track

        playbackState = 1
        cacheProgress = 0
        listener?.onPlaybackStatusChanged()

        // In stream-source mode only a local file is accepted; a track with no file is marked 4 in
        // memory and in the database and reported as "no local path".
        if (PlaylistManager.isStreamSource()) {
            // only the local file is played
            sourceUrl = SongDownloadHelper.instance.resolveExistingPath(track)
            // Tracks already marked 4 skip the file check and are reported straight away.
            if (track.downloaded == 4){
                reportNoLocalPath()
            } else {
                val file = File(sourceUrl)
                if (!file.exists()){
                    val recordTrack = PlaylistManager.getTrackByRowId(track.rowId)
                    recordTrack?.downloaded = 4
                    this.track?.downloaded = 4

                    if (track.deleteMark > 0){
                        // update the stored track if it carries a delete mark
                        PlaylistManager.removeTrack(track, true)
                    }
                    // Persists the 4 mark; tracks with deleteMark > 0 are also removed from the
                    // database, from TrackHistory and from storage.
                    val source = AudioDataSource.instance
                    source.trackDao?.updateDownloaded(track.rowId, 4)
                    if (track.deleteMark > 0) {
                        source.trackDao?.deleteByRowId(track.rowId)
                        TrackHistory.instance.remove(track)
                        source.deleteTrack(track, false, true)
                    }
                    reportNoLocalPath()
                }
            }
        } else {
            // Otherwise a track marked 2 plays its local file when present and falls back to the
            // network URL when the file is gone.
            if (track.downloaded == 2) {
                //查找已下载播放的本地文件
                sourceUrl = SongDownloadHelper.instance.resolveExistingPath(track)
                val file = File(sourceUrl)
                if (!file.exists()) {
                    // file missing, mark the track as not downloaded
                    val recordTrack = PlaylistManager.getTrackByRowId(track.rowId)
                    recordTrack?.downloaded = 4
                    this.track?.downloaded = 4

                    if (NetworkUtils.isConnected()) {
                        //exists network
                        sourceUrl = AudioDataConfig.instance.getBaseUrl() + track.url
                    } else {
                        reportNoInternet()
                    }
                }
            } else {
                // Other tracks always use the network URL. A URL the proxy has fully cached can
                // still play offline, so only an uncached URL without a connection is reported.
                sourceUrl = AudioDataConfig.instance.getBaseUrl() + track.url
                if (!NetworkUtils.isConnected() && !proxyServer.isCached(sourceUrl)) {
                    reportNoInternet()
                }
            }
        }
        k.e(Log.DEBUG, "ExoPlayer", "source$sourceUrl")
        // Drops the registration made for the previous track first, so onCacheAvailable only hears
        // about the current URL.
        proxyServer.unregisterCacheListener(this)
        // Only http(s) sources go through the proxy URL; local paths are passed to Uri.parse
        // unchanged.
        val videoPath = if (sourceUrl.startsWith("http", true)) {
            proxyServer.registerCacheListener(this, sourceUrl)
            proxyServer.getProxyUrl(sourceUrl)
        } else {
            sourceUrl
        }
        // 直接从缓存中取得该视频位置进行播放
        if (mediaSourceFactory == null) {
            val dataSourceFactory = DefaultDataSourceFactory(
                getApp(), Util.getUserAgent(getApp(), "CAGLite"), null
            )
            val extractorsFactory = DefaultExtractorsFactory()
            mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
                .setExtractorsFactory(extractorsFactory)
        }
        // The !! relies on the lazy creation just above.
        val mediaSource = mediaSourceFactory!!.createMediaSource(Uri.parse(videoPath))
        player?.apply {
            prepare(mediaSource)
        }
        // Cleared so the next READY for this source runs the history and cache check.
        cacheChecked = false
        // A report helper called above has already set errorReported, which leaves prepared false.
        if (!errorReported) {
            prepared = true
        }
        // wifiLock is created in init, so it is non-null after construction; it is acquired on
        // each play and released only in release().
        if (!wifiLock!!.isHeld) {
            wifiLock!!.acquire()
        }
        return prepared
    }

    /**
     * 3 is Player.STATE_READY, so a loaded but paused track returns false, and so does one that is
     * still buffering.
     */
    override fun isPlaying(): Boolean {
        return player != null && prepared && player!!.playWhenReady && player!!.playbackState == 3
    }

    /**
     * Also returns true when player is null, because the safe call just skips the assignment; only
     * an IllegalStateException gives false.
     */
    override fun setVolume(volume: Float): Boolean {
        try {
            player?.volume = volume
            return true
        } catch (ignored: IllegalStateException) {
        }
        return false
    }

    /**
     * stop(true) also resets the player's media, so play() must run again before anything can
     * play.
     */
    override fun release() {
        player?.stop(true)
        playbackState = 7
        prepared = false

        if (wifiLock?.isHeld!!) {
            wifiLock?.release()
        }
    }

    /**
     * Attached to the player in init; translates ExoPlayer events into playbackState values,
     * callback calls and cache handling for the current track.
     */
    val playerListener: Player.EventListener = object : Player.EventListener {
        override fun onPlayerStateChanged(
            playWhenReady: Boolean,
            playbackState: Int
        ) {
            // 音频播放状态变化
            when (playbackState) {
                Player.STATE_IDLE -> {
                    this@ExoPlayer.playbackState = 0
                }
                Player.STATE_BUFFERING -> {
                    this@ExoPlayer.playbackState = 1
                }
                Player.STATE_READY -> {
                    // READY splits on playWhenReady: playing gives 2 and paused gives 4.
                    this@ExoPlayer.playbackState = if (playWhenReady) {
                        2
                    } else {
                        4
                    }
                }
                Player.STATE_ENDED -> {
                    this@ExoPlayer.playbackState = 6
                }
            }
            listener?.onPlaybackStatusChanged()
            if (playbackState == Player.STATE_IDLE ||
                playbackState == Player.STATE_BUFFERING ||
                playbackState == Player.STATE_READY
            ) {
                listener?.onPlaybackStatusChanged()
            } else if (playbackState == Player.STATE_ENDED) {
                // when the song completes, hold a wake lock and let the service stop later
                val service = listener!! as MusicService
                // listener must be a MusicService here. The wake lock is held for at most 30000
                // ms, and message 1 is posted to delayedStopHandler.
                service.wakeLock.acquire(30000L)
                service.delayedStopHandler.sendEmptyMessage(1)
            }
            // 音频播放过程中
            if (playbackState == Player.STATE_READY) {
                (listener as? MusicService)?.onTrackReady()
                // Reaching READY means the source loaded, so the error flag is cleared and
                // prepared is set, even after an earlier report.
                errorReported = false
                prepared = true

                // 缓存所需要的音频
                if (!cacheChecked) {
                    // Special-type tracks are added to TrackHistory once per play().
                    val track: Track? = this@ExoPlayer.track
                    if (AudioMethodUtil.instance.isSpecialType(track)) {
                        TrackHistory.instance.add(track)
                    }
                    val url = sourceUrl
                    // A network URL that is already fully cached is handed to cacheDownloadUrl
                    // here, which covers tracks whose cache completed earlier.
                    if (url.isNotEmpty() && url.startsWith("http")) {
                        if (proxyServer.isCached(url)) {
                            cacheDownloadUrl(url)
                        }
                    }
                    cacheChecked = true
                }
            }
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
        }

        // Maps the failure to one callback message; whichever branch runs, errorReported is set at
        // the end.
        override fun onPlayerError(error: ExoPlaybackException) {
            playbackState = 5
            // source error
            if (error.type == 0) {
                // 当前音频源为网络资源，直接判断介绍404，若请求成功，且错误码为404则上报音频错误问题
                if (!TextUtils.isEmpty(sourceUrl) && sourceUrl.startsWith("http", true) && !errorReported) {
                    // For a source error (type 0, ExoPlaybackException.TYPE_SOURCE) on a network
                    // URL, the original URL is requested directly, not through the proxy, to tell
                    // a missing track from other failures.
                    val request = Request.Builder().url(sourceUrl).build()
                    if (NetworkUtils.isConnected()) {
                        // The callback runs later on an OkHttp thread, after errorReported has
                        // already been set below, so it calls listener itself instead of using the
                        // report helpers.
                        AppClient.getOkHttpClient().newCall(request).enqueue(
                            object : Callback {
                                override fun onResponse(
                                    call: Call,
                                    response: Response
                                ) {
                                    response.close()
                                    // 后台未发布该歌曲
                                    if (response.code() == 404) {
                                        // On 404 the listener gets "off shelf", the row is flagged
                                        // through updateMarks(rowId, 0, 0, 1) and the track is
                                        // deleted; prepared is left unchanged.
                                        listener?.onPlaybackError(track, "off shelf")
                                        val source = AudioDataSource.instance
                                        val current = track
                                        if (current != null) {
                                            source.trackDao?.updateMarks(current.rowId, 0, 0, 1)
                                            source.deleteTrack(current, AudioMethodUtil.instance.isSpecialType(current), false)
                                        }
                                    } else {
                                        prepared = false
                                        listener?.onPlaybackError(track, "unknown")
                                    }
                                }

                                override fun onFailure(call: Call, e: IOException) {
                                    // the request failed, report the player error
                                    prepared = false
                                    listener?.onPlaybackError(track, "unknown")
                                }
                            }
                        )
                    } else {
                        reportNoInternet()
                    }
                } else {
                    // Local files, empty URLs and already reported errors go to
                    // reportUnknownError, which only clears prepared once errorReported is set.
                    reportUnknownError()
                }

            } else {
                // Errors other than source errors are reported by connectivity: "unknown" when
                // online and "no internet" when offline.
                if (NetworkUtils.isConnected()) {
                    reportUnknownError()
                } else {
                    reportNoInternet()
                }
            }

            errorReported = true
        }
    }

    init {
        // Runs after the property initializers, while player is still null, so each ExoPlayer
        // object builds one SimpleExoPlayer with playerListener attached.
        if (player == null) {
            player = SimpleExoPlayer.Builder(r.c(), DefaultRenderersFactory(r.c()))
                .setTrackSelector(DefaultTrackSelector(r.c())).build()
        }
        player?.addListener(playerListener)

        val wifiManager =
            r.c().getSystemService("wifi") as WifiManager
        // "wifi" is Context.WIFI_SERVICE and mode 1 is WifiManager.WIFI_MODE_FULL; the lock is
        // held from play() until release().
        wifiLock = wifiManager.createWifiLock(1, "new_song_lock")
    }

    /**
     * Called by the proxy as the cache for the registered URL grows. At 100 the URL is passed on,
     * and cacheDownloadUrl drops it unless it still equals sourceUrl.
     */
    override fun onCacheAvailable(file: File?, url: String?, progress: Int) {
        cacheProgress = progress

        if (progress == 100) {
            cacheDownloadUrl(url)
        }
    }

    /**
     * Does nothing unless the "isCacheDownload" preference is true.
     */
    fun cacheDownloadUrl(url: String?) {
        // if the user has ticked the cache preference, copy the cached song into the download folder
        if (AudioDataConfig.instance.spUtils.getBoolean(
                "isCacheDownload",
                false
            )
        ) {
            // Checks that the url passed in is the current sourceUrl and that it is cached; both
            // are the same when called from the READY handler.
            if (!url.isNullOrEmpty() && url.startsWith("http") && url == sourceUrl && proxyServer.isCached(sourceUrl) && track != null) {
                // The track is captured before launching, so a later play() that changes
                // this.track does not change what the coroutine works on.
                val track = this.track!!
                CoroutineScope(Dispatchers.IO).launch {
                    // deleteFile is the track's download path; destFile is the cache file named by
                    // Md5FileNameGenerator for the URL.
                    val deleteFile =
                        File(SongDownloadHelper.instance.resolveTrackPath(track!!))
                    val destFile = SongDownloadHelper.instance.getExternalCacheFile(
                        Md5FileNameGenerator().generate(url)
                    )
                    // remove the track from the waiting-download set
                    IDownloadManager.instance.completedSet
                        .remove(track!!.rowId)
                    // With no download yet, h.j runs only when a cache file exists and the free
                    // bytes at the volume root exceed its size.
                    if (!deleteFile.exists()) { //没有下载
                        if (destFile.exists()) { //有缓存的内容
                            //cache folder path
                            val targetFolder = if (SongDownloadHelper.instance.isUsingDefaultStorage()) {
                                SongDownloadHelper.instance.getHymnDir(track!!.lan)
                            } else {
                                SongDownloadHelper.instance.getHymnCacheDir(track!!.lan)
                            }
                            val mSize = destFile.length()
                            // The volume root is the part of the folder before "Android", or else
                            // before "CAGLite"; for example, /storage/emulated/0/Android/data/x
                            // gives /storage/emulated/0/.
                            val path = targetFolder?.let {
                                if (it.contains("Android")) {
                                    it.split("Android")[0]
                                } else {
                                    it.split("CAGLite")[0]
                                }
                            }
                            //available space on phone 手机可用空间
                            val storage = StoragePaths2.Companion
                            if (path != null && storage.availableBytes(path) > mSize) {
                                try {
                                    // Exceptions are caught and printed; the track is marked
                                    // downloaded only if deleteFile exists afterwards.
                                    h.j(destFile, deleteFile)
                                    if (deleteFile.exists()) {
                                        markDownloaded(this@ExoPlayer, track!!, DownloadJob(track!!))
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    } else {//已下载, 强制更新文件
                        // When a download already exists, it is passed to h.e before h.j runs
                        // again, with no space check, and exceptions are dropped.
                        if (destFile.exists()) { //有缓存的内容
                            try {
                                h.e(deleteFile)
                                h.j(destFile, deleteFile)
                                if (deleteFile.exists()) {
                                    markDownloaded(this@ExoPlayer, track!!, DownloadJob(track!!))
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Used by play() and onPlayerError: always clears prepared, but only the first report for a
     * track reaches the listener.
     */
    fun reportNoInternet() {
        prepared = false
        if (!errorReported) {
            errorReported = true
            listener?.onPlaybackError(track, "no internet")
        }
    }

    /**
     * Same pattern with the "no local path" message, used only in stream-source mode.
     */
    fun reportNoLocalPath() {
        prepared = false
        if (!errorReported) {
            errorReported = true
            listener?.onPlaybackError(track, "no local path")
        }
    }

    /**
     * Same pattern with the "unknown" message; here errorReported is set after the callback rather
     * than before it.
     */
    private fun reportUnknownError() {
        prepared = false
        if (!errorReported) {
            listener?.onPlaybackError(track, "unknown")
            errorReported = true
        }
    }

    companion object {
        /**
         * Marks the track 2, the value play() checks for a local copy, copies title and name into
         * the offline fields, sizes the job from sizeLow truncated by toInt and reports it
         * completed to IDownloadManager.
         */
        private fun markDownloaded(player: ExoPlayer, track: Track, job: DownloadJob) {
            track.downloaded = 2
            track.offlineTitle = track.title
            track.offlineName = track.name
            job.size = track.sizeLow.toInt()
            IDownloadManager.instance.onDownloadCompleted(job)
        }
    }
}
