/*
 * initViews keeps the album and track extras and wires the controls. When the base activity
 * reports the music service bound, playPendingTrack opens that album's queue once and clears the
 * pending values. updateTrack and updatePlayState redraw from MusicPlayerRemote in onStart and on
 * each service callback. ProgressUpdater ticks the progress only while playing and stops in
 * onStop. Lyrics load in two steps: updateLrc empties the view and asks LyricLoader, and the
 * TrackHolder event fills in the lines only if they still belong to the current track.
 */
package org.ElvaNor.audio

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.audio.listener.PositionListener
import app.audio.screens.LyricsCallback
import app.audio.screens.PlayerActivityRunnable
import app.audio.screens.ThemeChangeHandler
import app.data.track.holder.PlayRequest
import app.data.track.holder.ThemeHolder
import app.data.track.holder.TrackHolder
import app.lyric.LyricLoader
import app.player.remote.MusicPlayerRemote
import app.player.remote.ProgressUpdater
import app.view2.ToastUtils
import cn.callarel.nightmodel.ThemeModelManager
import com.blankj.utilcode.util.ClipboardUtils
import com.service.playback.ExoPlayer
import com.zhengken.lyricview.SongLrcView
import d0.m.t.a.p.m.b1.a
import okhttp3.Request
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.audio.SongHelper.SongDownloadHelper
import org.ElvaNor.audio.config.AudioDataConfig
import org.ElvaNor.audio.popup.AudioLrcFontDialog
import org.ElvaNor.audio.popup.AudioPlayerMoreDialog
import org.ElvaNor.audio.popup.AudioPlayerMorePopup
import org.ElvaNor.audio.popup.AudioPlaylistDialog
import org.ElvaNor.audio.popup.AudioThemeDialog
import org.ElvaNor.audio.popup.AudioVolumePopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import z.k.a.e.p.c

/**
 * The player screen of the current track: title, lyrics, progress and seeking, play/pause,
 * previous/next, play mode, the queue, download, volume and the more menu (video, lyrics, theme,
 * lyric colour and size). Started with extras "album" and "track", it plays that track of the
 * album.
 */
class AudioPlayerActivity : AudioBaseMainActivity(), PositionListener {

    /**
     * Ticks run PlayerActivityRunnable; updatePlayState starts and stops them with the play state.
     */
    private val progressUpdater = ProgressUpdater()
    /**
     * Both stay set until the service is bound and they are used. While pendingTrack is set,
     * updateTrack will not close the screen for lack of a current track.
     */
    private var pendingAlbum: Album? = null
    private var pendingTrack: Track? = null
    /**
     * Row id of the track whose lyrics were last requested. updateTrack compares against it so
     * lyrics reload only when the track changes.
     */
    private var lrcTrackId = ""
    /**
     * True from the start to the end of a drag on the seek bar.
     */
    private var seeking = false

    /**
     * The view is looked up on each access; it is not cached.
     */
    private val lrcView: SongLrcView
        get() = findViewById(R.id.lrc_view)

    override fun getLayoutResId(): Int = R.layout.activity_audio_player

    override fun initViews() {
        pendingAlbum = intent.getParcelableExtra("album")
        pendingTrack = intent.getParcelableExtra("track")
        // Lines other than the current one are drawn in white at B3/FF alpha, about 70% opacity.
        lrcView.textPaint.color = Color.parseColor("#B3FFFFFF")
        // The highlight colour comes from the saved "lrcColor" setting, which defaults to 1.
        lrcView.setHighLightTextColor(c.e1(AudioDataConfig.instance.spUtils.getInt("lrcColor", 1)))
        progressUpdater.onTick = PlayerActivityRunnable(this)

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.iv_play_pause).setOnClickListener {
            if (MusicPlayerRemote.isPlaying()) MusicPlayerRemote.playNext() else MusicPlayerRemote.playPause()
        }
        findViewById<View>(R.id.iv_play_previous).setOnClickListener { MusicPlayerRemote.musicService?.playPrevious(true) }
        findViewById<View>(R.id.iv_play_next).setOnClickListener { MusicPlayerRemote.stepPlayback(false) }
        findViewById<View>(R.id.iv_play_mode).setOnClickListener { nextPlayMode() }
        findViewById<View>(R.id.iv_audio_queue).setOnClickListener { view ->
            if (a.z0()) AudioMethodUtil.instance.showPlaylistPopup(this, view) else AudioPlaylistDialog(this).show()
        }
        findViewById<View>(R.id.iv_download_status).setOnClickListener {
            val track = MusicPlayerRemote.getCurrentTrack()
            // An empty rowId means no current track, so nothing is downloaded.
            if (track.rowId.isNotEmpty()) AudioMethodUtil.instance.requestDownloadTrack(track)
        }
        findViewById<View>(R.id.iv_audio_player_volume).setOnClickListener { view ->
            AudioVolumePopup(this, view.width * 6, view.height * 2).showPopupWindow(view)
        }
        findViewById<View>(R.id.iv_player_more).setOnClickListener { view -> showMoreMenu(view) }
        findViewById<SeekBar>(R.id.sb_player_progress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags update the time text here; updateProgressUi sets it for playback
                // ticks.
                if (fromUser) findViewById<TextView>(R.id.tv_current_time).text = AudioMethodUtil.instance.formatDuration(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek is applied only when the finger lifts. If the service's player is not
                // an ExoPlayer, the seek does nothing. updateProgressUi then redraws without
                // waiting for the next tick.
                seeking = false
                (MusicPlayerRemote.musicService?.player as? ExoPlayer)?.player?.seekTo(seekBar.progress.toLong())
                updateProgressUi()
            }
        })
    }

    override fun initData() {
        // The player follows the app's theme; ThemeModelManager tells it about later changes.
        val themeHandler = ThemeChangeHandler(this, findViewById(R.id.root), 1)
        // The handler is stored under this activity's hashCode, the same key the lifecycle
        // observer gets.
        ThemeModelManager.attrViewMaps.put(hashCode(), mutableListOf(themeHandler))
        lifecycle.addObserver(ThemeModelManager.ThemeObserve(hashCode()))
        // Applies the current theme now; later changes arrive through ThemeModelManager.
        themeHandler.applyTheme(theme, ThemeModelManager.currentTheme)
    }

    /** Opens the queue of the album given in the extras at its track, once the service is bound. */
    private fun playPendingTrack() {
        val album = pendingAlbum ?: return
        val track = pendingTrack ?: return
        // Without a service the pending values stay as they are, so a later call can still use
        // them.
        if (MusicPlayerRemote.musicService == null) return
        // Cleared before the lookup, so a track not found in the album is not tried again.
        pendingAlbum = null
        pendingTrack = null
        val tracks = AudioDataSource.instance.getTracks(album)
        val position = tracks.indexOfFirst { it.rowId == track.rowId }
        if (position >= 0) {
            // Opens every stored track of the album at the requested one and passes the
            // all/downloaded flag along.
            MusicPlayerRemote.openQueue(tracks, position, true, AudioDataConfig.instance.isLocalPlayList, album.rowId, album.title)
        }
    }

    /** Cycles in order, repeat all, repeat one, shuffle, through the settings applyPlayMode reads. */
    private fun nextPlayMode() {
        val sp = AudioDataConfig.instance.spUtils
        // Maps the current state to the next mode. Shuffle gives 0 (in order), repeatMode 1 gives
        // 2, repeatMode 2 gives 3, and anything else gives 1. For example, with shuffle on, mode 0
        // writes both shuffle keys false and repeatMode 0.
        val mode = when {
            MusicPlayerRemote.shuffleMode == 1 -> 0
            MusicPlayerRemote.repeatMode == 1 -> 2
            MusicPlayerRemote.repeatMode == 2 -> 3
            else -> 1
        }
        sp.put("shuffleModel", mode == 3)
        sp.put("listShuffle", mode == 3)
        // Mode 1 stores 2, mode 2 stores 1, and the other modes store 0.
        sp.put("repeatMode", if (mode == 1) 2 else if (mode == 2) 1 else 0)
        AudioMethodUtil.instance.applyPlayMode()
        ToastUtils.showToast(
            when (mode) {
                1 -> R.string.audio_player_mode_repeat_all
                2 -> R.string.audio_player_mode_repeat_one
                3 -> R.string.audio_player_mode_shuffle
                else -> R.string.audio_player_mode_normal
            }
        )
        // The icon is read back from MusicPlayerRemote, so it shows whatever mode the remote holds
        // after applyPlayMode.
        updatePlayMode()
    }

    private fun updatePlayMode() {
        findViewById<ImageView>(R.id.iv_play_mode).setImageResource(
            when {
                MusicPlayerRemote.shuffleMode == 1 -> R.drawable.ic_player_shuffle
                MusicPlayerRemote.repeatMode == 1 -> R.drawable.ic_repeat_all
                MusicPlayerRemote.repeatMode == 2 -> R.drawable.ic_repeat_one
                else -> R.drawable.ic_player_normal
            }
        )
    }

    private fun showMoreMenu(anchor: View) {
        val track = MusicPlayerRemote.getCurrentTrack()
        // With no current track, the menu does not open.
        if (track.rowId.isEmpty()) return
        if (a.z0()) {
            // Choices made in the popup come back through onPositionChanged.
            AudioPlayerMorePopup(this).also { it.menuListener = this }.showPopupWindow(anchor)
        } else {
            val dialog = AudioPlayerMoreDialog(this)
            dialog.listener = this
            dialog.show()
            // initMenuViews is called after show, and only for reading and dailyGodWord tracks.
            if (track.type == "reading" || track.type == "dailyGodWord") dialog.initMenuViews()
        }
    }

    /** The more menu's choices: 0 video, 1 lyrics or cover, 2 copy lyrics, 3 update lyrics, 4 theme, 5 lyric colour and size. */
    override fun onPositionChanged(position: Int) {
        val track = MusicPlayerRemote.getCurrentTrack()
        when (position) {
            0 -> AudioMethodUtil.instance.playVideo(track)
            1 -> {
                val cover = findViewById<View>(R.id.iv_audio_album)
                // Toggles between cover and lyrics; exactly one of the two is visible afterwards.
                val showCover = cover.visibility != View.VISIBLE
                cover.visibility = if (showCover) View.VISIBLE else View.GONE
                lrcView.visibility = if (showCover) View.GONE else View.VISIBLE
            }
            2 -> {
                val lines = track.lrcEntryList
                if (!lines.isNullOrEmpty()) {
                    // Only the texts are copied, one line each; the times are dropped. With no
                    // lyrics, nothing is copied and no toast appears.
                    ClipboardUtils.copyText(lines.joinToString("\n") { it.text })
                    ToastUtils.showToast(R.string.audio_lrc_copy_complete)
                }
            }
            3 -> {
                val url = SongDownloadHelper.get().getLyricUrl(track)
                if (url.isNotEmpty()) {
                    // The download runs asynchronously and LyricsCallback gets the reply. With no
                    // lyric URL, no request is made.
                    AppClient.getOkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(LyricsCallback(this, track, true))
                }
            }
            4 -> AudioThemeDialog(this).show()
            5 -> AudioLrcFontDialog(this, lrcView).show()
        }
    }

    /** Loads the lyrics of the track; with [autoPlay] the stored lyric files are fetched again. */
    fun updateLrc(track: Track, autoPlay: Boolean) {
        // The view changes run on the UI thread, whichever thread calls.
        runOnUiThread {
            if (autoPlay) {
                // The stored lyric files and the cached lines are dropped so loadLrc cannot reuse
                // them.
                LyricLoader.getInstance().clearLrcFiles(track)
                track.lrcEntryList = null
            }
            // Recorded before loading so updateTrack does not ask again for the same track.
            lrcTrackId = track.rowId
            // Emptied so the previous track's lyrics are not shown while the new ones load.
            lrcView.setLrcLines(LongArray(0), arrayOf())
            LyricLoader.getInstance().loadLrc(track)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(holder: TrackHolder) {
        val track = holder.track
        // A result for a track that is no longer current is dropped.
        if (track == null || track.rowId != MusicPlayerRemote.getCurrentTrack().rowId) return
        // A false flag clears the view.
        val lines = if (holder.flag) track.lrcEntryList.orEmpty() else emptyList()
        lrcView.setLrcLines(lines.map { it.time }.toLongArray(), lines.map { it.text }.toTypedArray())
        updateProgressUi()
    }

    /** 5: a download finished, maybe the current track's. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(request: PlayRequest) {
        // Every other index is ignored.
        if (request.index == 5) updateTrack()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(holder: ThemeHolder) {
        applyAudioTheme()
    }

    /** Paints the background with the chosen player theme, a two-colour gradient. */
    fun applyAudioTheme() {
        val dao = AudioDataSource.instance.themeDao ?: return
        // The default theme is stored when the database first opens, so it may not be there yet.
        val theme = (listOfNotNull(dao.getDefaultTheme()) + dao.getAllThemes()).firstOrNull { it.selected == 1 } ?: return
        try {
            // parseColor throws IllegalArgumentException on a colour string it cannot read.
            val gradient = GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(Color.parseColor(theme.colorStart), Color.parseColor(theme.colorEnd)))
            findViewById<ImageView>(R.id.iv_bg_player).setImageDrawable(gradient)
        } catch (ignored: IllegalArgumentException) {
            // a colour the server sent in another form leaves the background as it was
        }
    }

    /** Position, duration and the current lyric line of the playing track. */
    fun updateProgressUi() {
        val duration = MusicPlayerRemote.duration
        // A negative value is read as 0.
        val position = maxOf(MusicPlayerRemote.currentIndex, 0)
        val seekBar = findViewById<SeekBar>(R.id.sb_player_progress)
        // While the user drags, the bar and current time stay put so the thumb stays under the
        // finger; the total time and lyrics still update.
        if (!seeking) {
            seekBar.max = duration
            seekBar.progress = position
            // playerPosition is taken as a percentage of the duration. For example, 50 with a
            // duration of 200000 gives 50*200000/100 = 100000.
            seekBar.secondaryProgress = MusicPlayerRemote.playerPosition * duration / 100
            findViewById<TextView>(R.id.tv_current_time).text = AudioMethodUtil.instance.formatDuration(position.toLong())
        }
        findViewById<TextView>(R.id.tv_total_time).text = AudioMethodUtil.instance.formatDuration(duration.toLong())
        lrcView.updateTime(position.toLong())
    }

    /** Title, album, download state, lyrics and play state of the current track. */
    private fun updateTrack() {
        val track = MusicPlayerRemote.getCurrentTrack()
        if (track.rowId.isEmpty()) {
            // The screen closes only when the service is bound and no start request is waiting.
            // Otherwise an empty track just means playback has not begun yet.
            if (MusicPlayerRemote.musicService != null && pendingTrack == null) finish()
            return
        }
        // Stream sources show offlineTitle.
        findViewById<TextView>(R.id.tv_song_title).text = if (MusicPlayerRemote.isStreamSource()) track.offlineTitle else track.title
        findViewById<TextView>(R.id.tv_song_type).text = track.albumTitle
        findViewById<ImageView>(R.id.iv_download_status).setImageResource(
            when (track.downloaded) {
                // downloaded 2 shows complete, 3 shows update available, and any other value shows
                // the plain download icon.
                2 -> R.drawable.ic_download_complete
                3 -> R.drawable.ic_player_download_update
                else -> R.drawable.ic_download
            }
        )
        val url = AudioDataSource.instance.getAlbumImageUrl(track.type, track.albumId, track.lan)
        a.M0(findViewById(R.id.iv_audio_album), AudioMethodUtil.instance.getAlbumImageFile(url), url, R.drawable.ic_mmp_default, 0)
        // Lyrics are requested only for a track not seen before, and without clearing stored
        // files.
        if (track.rowId != lrcTrackId) updateLrc(track, false)
        updatePlayState()
    }

    private fun updatePlayState() {
        val playing = MusicPlayerRemote.isPlaying()
        findViewById<ImageView>(R.id.iv_play_pause).setImageResource(if (playing) R.drawable.ic_audio_controller_pause else R.drawable.ic_audio_controller_play)
        // Ticks run only while playing.
        if (playing) progressUpdater.start() else progressUpdater.stop()
        updatePlayMode()
        updateProgressUi()
    }

    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        applyAudioTheme()
        // Redraws everything each time the screen returns.
        updateTrack()
    }

    override fun onStop() {
        // No ticks while the screen is hidden; updatePlayState starts them again.
        progressUpdater.stop()
        super.onStop()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        // playPendingTrack runs first, so updateTrack sees the pending values already cleared.
        playPendingTrack()
        updateTrack()
    }

    override fun onPlayingMetaChanged() {
        super.onPlayingMetaChanged()
        updateTrack()
    }

    override fun onPlayStateChanged() {
        super.onPlayStateChanged()
        updatePlayState()
    }

    override fun onRepeatModeChanged() {
        super.onRepeatModeChanged()
        // Repeat and shuffle changes from elsewhere redraw only the mode icon.
        updatePlayMode()
    }

    override fun onShuffleModeChanged() {
        super.onShuffleModeChanged()
        updatePlayMode()
    }
}
