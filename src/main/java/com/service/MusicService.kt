package com.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.common.LocaleUtil
import app.media.playback.Playback
import app.playback.notification.BaseNotification
import app.playback.notification.MediaStyleNotification
import app.playback.notification.RemoteViewNotification
import app.view2.ToastUtils
import com.service.playback.ExoPlayer
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.AudioPlayerActivity
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.AudioRoom.SavePlaylistTrackIdBlock
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import org.ElvaNor.arch.util.runInBackground

/**
 * The playback service: holds the play queue, plays it with [ExoPlayer] (streamed tracks through
 * the caching proxy, downloaded ones from their files), keeps the repeat and shuffle modes in
 * their preferences, shows the playback notification and tells the screens about every change by
 * the broadcasts org.ElvaNor.CAGLite.{metachanged, playstatechanged, queuechanged,
 * repeatmodechanged, shufflemodechanged}.
 */
class MusicService : Service(), Playback.Callback {

    inner class MusicBinder : Binder() {
        val musicService: MusicService
            get() = this@MusicService
    }

    private val binder = MusicBinder()
    private var destroyed = false

    /** The order tracks are played in; a shuffled copy of originalQueue while shuffle is on. */
    var playingQueue: MutableList<Track> = ArrayList()
    var originalQueue: MutableList<Track> = ArrayList()
    val originalPlayingQueue: MutableList<Track>
        get() = originalQueue

    var queuePosition = -1
    var currentTrack: Track = Track()
        private set

    /** True while the queue is the downloaded-only list (its tracks play from their files). */
    var streamSource = false
    var playlistId: String? = null
    var playlistTitle = ""

    /** 0 no repeat, 1 repeat the queue, 2 repeat the track. */
    var repeatMode = 0
    /** 0 in order, 1 shuffled. */
    var shuffleMode = 0

    /** Tracks skipped in a row because they could not be played. */
    var playbackCounter = 0

    lateinit var player: Playback
    lateinit var wakeLock: PowerManager.WakeLock
    lateinit var wifiLock: WifiManager.WifiLock
    lateinit var handler: Handler
    lateinit var delayedStopHandler: Handler
    var mediaSession: MediaSessionCompat? = null
    private lateinit var notification: BaseNotification

    /** The position in the track, in milliseconds, or -1 before a track is loaded. */
    val currentIndex: Int
        get() = (player as ExoPlayer).player?.currentPosition?.toInt() ?: -1

    override fun onCreate() {
        super.onCreate()
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, javaClass.name)
        wakeLock.setReferenceCounted(false)
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "music_service_lock")
        wifiLock.setReferenceCounted(false)

        handler = Handler(Looper.getMainLooper()) { message -> handleMessage(message) }
        delayedStopHandler = Handler(Looper.getMainLooper()) { message -> handleMessage(message) }

        player = ExoPlayer().also { it.listener = this }

        val config = AudioDataConfig.instance
        repeatMode = config.spUtils.getInt("REPEAT_MODE", 0)
        shuffleMode = config.spUtils.getInt("SHUFFLE_MODE", 0)

        mediaSession = MediaSessionCompat(this, "MusicService").apply {
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() { if (!isPlaying()) playPause() }
                override fun onPause() = playNext()
                override fun onSkipToNext() = step(true, false)
                override fun onSkipToPrevious() = playPrevious(true)
                override fun onStop() = quit()
            })
            isActive = true
        }

        notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) MediaStyleNotification() else RemoteViewNotification()
        notification.init(this)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_TO_PLAYER -> startActivity(Intent(this, AudioPlayerActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            ACTION_QUIT -> quit()
            ACTION_TOGGLE_PAUSE -> if (isPlaying()) playNext() else playPause()
            ACTION_REWIND -> playPrevious(true)
            ACTION_SKIP -> step(true, false)
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        destroyed = true
        handler.removeCallbacksAndMessages(null)
        delayedStopHandler.removeCallbacksAndMessages(null)
        notification.stop()
        player.release()
        mediaSession?.release()
        if (wakeLock.isHeld) wakeLock.release()
        wifiLock.release()
        super.onDestroy()
    }

    private fun handleMessage(message: Message): Boolean {
        when (message.what) {
            TRACK_ENDED -> onTrackEnded()
            RESTORE_QUEUE -> restoreQueue()
        }
        return true
    }

    fun isPlaying(): Boolean = player.isPlaying()

    private val exoPlayer: ExoPlayer
        get() = player as ExoPlayer

    /** Makes the track at [position] current without playing it; -1 leaves no current track. */
    fun selectTrack(position: Int) {
        // Stopped first: pausing an ended player reports the end again, which would play on.
        exoPlayer.player?.stop()
        exoPlayer.player?.playWhenReady = false
        if (position < 0 || position >= playingQueue.size) {
            queuePosition = -1
            currentTrack = Track()
        } else {
            queuePosition = position
            currentTrack = playingQueue[position]
        }
        exoPlayer.track = null
        metaChanged()
    }

    /** Plays the track at [position], or with [pause] loads it and stays paused. */
    fun playTrackAt(position: Int, pause: Boolean) {
        if (position < 0 || position >= playingQueue.size) return
        queuePosition = position
        currentTrack = playingQueue[position]
        val prepared = player.play(currentTrack)
        exoPlayer.player?.playWhenReady = prepared && !pause
        if (prepared && !pause) wakeLock.acquire(WAKE_LOCK_MS)
        metaChanged()
        playStateChanged()
    }

    /** Pauses the playing track; else starts the current track, or resumes it where it was paused. */
    fun playPause() {
        if (isPlaying()) return playNext()
        if (currentTrack.rowId.isEmpty()) {
            if (playingQueue.isNotEmpty()) playTrackAt(maxOf(queuePosition, 0), false)
            return
        }
        val loaded = exoPlayer.track
        if (loaded == null || loaded.rowId != currentTrack.rowId || !exoPlayer.prepared) {
            playTrackAt(queuePosition, false)
        } else {
            exoPlayer.player?.playWhenReady = true
            wakeLock.acquire(WAKE_LOCK_MS)
            playStateChanged()
        }
    }

    /**
     * Pauses playback. The play/pause button, the sleep timer and a video about to open all stop
     * the audio through this call.
     */
    fun playNext() {
        exoPlayer.player?.playWhenReady = false
        playStateChanged()
    }

    /** Moves one track forward, or back with [forward] false; with [pause] it stays paused. */
    fun step(forward: Boolean, pause: Boolean) {
        if (playingQueue.isEmpty()) return
        if (forward) {
            var next = queuePosition + 1
            if (next >= playingQueue.size) next = 0
            playTrackAt(next, pause)
        } else {
            playPrevious(!pause, pause)
        }
    }

    /** Plays the track before the current one, going round to the last one from the first. */
    fun playPrevious(force: Boolean, pause: Boolean = false) {
        if (playingQueue.isEmpty()) return
        var previous = queuePosition - 1
        if (previous < 0) previous = if (force || repeatMode != 0) playingQueue.size - 1 else 0
        playTrackAt(previous, pause)
    }

    /** After a track ends: the same track again, the next one, or stop at the end of the queue. */
    private fun onTrackEnded() {
        when {
            repeatMode == 2 -> playTrackAt(queuePosition, false)
            queuePosition + 1 < playingQueue.size -> playTrackAt(queuePosition + 1, false)
            repeatMode == 1 -> playTrackAt(0, false)
            else -> {
                selectTrack(0)
                playStateChanged()
            }
        }
    }

    /** Forgets the current track and stops playing; the queue itself is left to the caller. */
    fun clearPlaybackState() {
        player.release()
        queuePosition = -1
        currentTrack = Track()
        notification.stop()
        metaChanged()
        playStateChanged()
    }

    private fun quit() {
        playNext()
        notification.stop()
        stopSelf()
    }

    fun updateNotification() {
        if (currentTrack.rowId.isEmpty()) {
            notification.stop()
        } else {
            notification.show(isPlaying())
        }
    }

    /** Tells the media session and the notification about a change. */
    fun notifyChange(what: String) {
        val session = mediaSession ?: return
        when (what) {
            META_CHANGED -> session.setMetadata(
                MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentTrack.title)
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, currentTrack.albumTitle)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, currentTrack.duration)
                    .build()
            )
            PLAY_STATE_CHANGED -> session.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                    .setState(if (isPlaying()) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED, maxOf(currentIndex, 0).toLong(), 1f)
                    .build()
            )
        }
        if (what == META_CHANGED || what == PLAY_STATE_CHANGED) updateNotification()
        if (what == QUEUE_CHANGED) saveQueue()
    }

    /** Tells the app's screens about a change (AudioBaseMainActivity receives it). */
    fun sendChangeInternal(what: String) {
        sendBroadcast(Intent(what).setPackage(packageName))
    }

    private fun metaChanged() {
        notifyChange(META_CHANGED)
        sendChangeInternal(META_CHANGED)
    }

    private fun playStateChanged() {
        notifyChange(PLAY_STATE_CHANGED)
        sendChangeInternal(PLAY_STATE_CHANGED)
    }

    override fun onPlaybackStatusChanged() {
        handler.post { playStateChanged() }
    }

    override fun onPlaybackError(track: Track?, error: String) {
        handler.post {
            ToastUtils.showToast(if (error == "no internet") R.string.app_no_internet else if (error == "no local path") R.string.audio_have_no_local else R.string.audio_stream_error)
            exoPlayer.player?.playWhenReady = false
            playStateChanged()
        }
    }

    /** Called when the current track is ready to play: its place is kept for the next start. */
    fun onTrackReady() {
        playbackCounter = 0
        val config = AudioDataConfig.instance
        config.setTrackIndex(originalQueue.indexOf(currentTrack))
        config.setMediaControlLocal(streamSource)
        config.setMediaControlPlaylistId(playlistId ?: "")
    }

    /** Stores the queue in the AudioPlaylist table, in its unshuffled order. */
    private fun saveQueue() {
        val tracks = ArrayList(originalQueue)
        val title = playlistTitle
        runInBackground {
            SavePlaylistTrackIdBlock(AudioDataSource.instance, tracks).run()
            AudioDataConfig.instance.spUtils.put("MediaControlPlaylistTitle" + LocaleUtil.currentLocale(), title)
        }
    }

    /** Loads the queue kept by saveQueue and onTrackReady, without playing it. */
    private fun restoreQueue() {
        if (currentTrack.rowId.isNotEmpty()) return
        val config = AudioDataConfig.instance
        val locale = LocaleUtil.currentLocale()
        val index = config.spUtils.getInt("track_index$locale", -1)
        val local = config.spUtils.getBoolean("isMediaControlLocal$locale", false)
        val id = config.spUtils.getString("MediaControlPlaylistId$locale", "")
        val title = config.spUtils.getString("MediaControlPlaylistTitle$locale", "")
        runInBackground {
            val tracks = AudioDataSource.instance.getPlaylistTracks()
            handler.post {
                if (destroyed || tracks.isEmpty() || currentTrack.rowId.isNotEmpty()) return@post
                originalQueue = ArrayList(tracks)
                playingQueue = ArrayList(tracks)
                streamSource = local
                playlistId = id
                playlistTitle = title
                selectTrack(if (index in tracks.indices) index else 0)
                sendChangeInternal(QUEUE_CHANGED)
            }
        }
    }

    companion object {
        const val META_CHANGED = "org.ElvaNor.CAGLite.metachanged"
        const val PLAY_STATE_CHANGED = "org.ElvaNor.CAGLite.playstatechanged"
        const val QUEUE_CHANGED = "org.ElvaNor.CAGLite.queuechanged"
        const val ACTION_TO_PLAYER = "org.ElvaNor.CAGLite.intenttoplayer"
        const val ACTION_QUIT = "org.ElvaNor.CAGLite.quitservice"
        const val ACTION_TOGGLE_PAUSE = "org.ElvaNor.CAGLite.togglepause"
        const val ACTION_REWIND = "org.ElvaNor.CAGLite.rewind"
        const val ACTION_SKIP = "org.ElvaNor.CAGLite.skip"

        /** delayedStopHandler: the current track has played to its end. */
        const val TRACK_ENDED = 1
        /** handler: load the queue kept from the last session. */
        const val RESTORE_QUEUE = 9

        private const val WAKE_LOCK_MS = 30000L
    }
}
