/*
 * Builds a playback control bar as a FrameLayout that inflates its own layout, wires the
 * play/pause, skip, queue and song-info clicks, and mirrors the state of MusicPlayerRemote into
 * the title, album, artwork, progress and button views. The init block works in a fixed order:
 * inflate, attach listeners, create the ProgressUpdater, hook its tick to updateProgress, and only
 * then do the first refresh from player state. Fragment callbacks and refreshPlayback re-read the
 * current track. updateSongInfo swaps the song-info layout and the empty-playlist message only
 * when their visibility has to change. Clicks go to two nested listener classes keyed by an
 * integer kind, and the controller keeps the playlist popup or dialog it opened so
 * refreshPlaylists can notify their adapters.
 */
package org.ElvaNor.audio

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import d0.m.t.a.p.m.b1.a

import org.greenrobot.eventbus.EventBus

import app.data.track.holder.PlayRequest as DownloadUpdate
import app.fragment2.FragmentCallback

import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.audio.popup.AudioPlaylistDialog
import org.ElvaNor.audio.popup.AudioPlaylistPopup

import v.a0.b
import androidx.core.view.ViewCompat

import app.view2.hide
import app.view2.isHide
import app.view2.isShow
import app.view2.setEnabledAlpha
import app.view2.show
import app.view2.topActivity
import app.player.remote.MusicPlayerRemote
import app.player.remote.ProgressUpdater
import app.view.util.floatDpToPx
import app.view.util.getApp

class AudioMusicController
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr),
        FragmentCallback
{
    // Created in init, given its onTick by setupProgressUpdater, and started or stopped by
    // refreshPlayback and onDestroy2 based on isPlaying.
    var progressUpdater: ProgressUpdater? = null

    // Assigned by ControlClickListener kind 1 and kept after the popup or dialog is shown, so
    // refreshPlaylists can notify any that was opened.
    var playlistPopup: AudioPlaylistPopup? = null
    var playlistDialog: AudioPlaylistDialog? = null

    init
    {
        // Inflating with a null root drops the XML root's layout params, so explicit MATCH_PARENT
        // width and WRAP_CONTENT height are supplied when the view is added.
        LayoutInflater.from(context).inflate(R.layout.include_rl_play_control_menu, null).also { addView(it, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
        findViewById<ImageView>(R.id.iv_play_pause).setOnClickListener(ControlClickListener(0, this))
        findViewById<ImageView>(R.id.iv_play_previous).setOnClickListener(SkipClickListener.PREVIOUS)
        findViewById<ImageView>(R.id.iv_play_next).setOnClickListener(SkipClickListener.NEXT)
        // Layout direction 0 is left-to-right, which keeps the button order fixed under
        // right-to-left locales.
        ViewCompat.setLayoutDirection(findViewById<LinearLayout>(R.id.ll_play_control), 0)
        findViewById<ImageView>(R.id.iv_audio_queue).setOnClickListener(ControlClickListener(1,
                                                                                            this))
        findViewById<RelativeLayout>(R.id.layout_song_info).setOnClickListener(ControlClickListener(2, this))
        progressUpdater = ProgressUpdater()
        // The fetched params object is changed in place. START_OF needs API 17, hence the version
        // guard, while LEFT_OF also covers older releases. The let chain only sequences the calls;
        // its results are unused.
        val layoutParams: RelativeLayout.LayoutParams = findViewById<TextView>(R.id.tv_no_play_list).layoutParams as RelativeLayout.LayoutParams
        if (a.z0())
            findViewById<ImageView>(R.id.iv_play_previous).show()
                .let { findViewById<ImageView>(R.id.iv_play_next).show() }
                .let { layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_play_previous) }
                .let { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) layoutParams.addRule(RelativeLayout.START_OF, R.id.iv_play_previous) }
        // This must follow the ProgressUpdater creation above, because onTick is assigned through
        // a safe call and would be skipped on null.
        setupProgressUpdater()
        (AudioMethodUtil.instance ?: AudioMethodUtil().also { AudioMethodUtil.instance = it }).applyPlayMode()
        updateSongInfo()
        updateTrackInfo()
        // Runs last so the icon matches isPlaying, even if updateSongInfo set an icon while
        // changing visibility.
        setPlayPauseIcon(MusicPlayerRemote.instance.isPlaying())
    }

    override fun onShow()
    {
        updateSongInfo()
    }

    override fun onCreate2()
    {
    }

    override fun onPause2()
    {
        updateSongInfo()
        updateTrackInfo()
    }

    override fun onStart2()
    {
    }

    override fun onResume2()
    {
    }

    override fun onNavigate()
    {
        updateSongInfo()
    }

    override fun onDestroy2()
    {
        (MusicPlayerRemote.instance.isPlaying().also { setPlayPauseIcon(it) }).let { if (it) progressUpdater?.start()
        else progressUpdater?.stop() }
        // Adapters are refreshed first, then a PlayRequest, imported under the alias
        // DownloadUpdate, is posted on the default EventBus.
        refreshPlaylists()
        EventBus.getDefault().post(DownloadUpdate(4))
    }

    // Full refresh for callers outside the view: text and artwork, then the icon, then the
    // ProgressUpdater is started while playing and stopped otherwise.
    fun refreshPlayback()
    {
        updateSongInfo()
        updateTrackInfo()
        val player = MusicPlayerRemote.instance
        setPlayPauseIcon(player.isPlaying())
        if (player.isPlaying()) progressUpdater?.start() else progressUpdater?.stop()
    }

    fun refreshPlaylists()
    {
        playlistDialog?.audioAdapter?.notifyDataSetChanged()
        playlistPopup?.audioAdapter?.notifyDataSetChanged()
    }

    fun setupProgressUpdater()
    {
        ViewCompat.setLayoutDirection(findViewById<ProgressBar>(R.id.progress), 0)
        progressUpdater?.onTick = Runnable { updateProgress() }
    }

    fun updateProgress()
    {
        val instance = MusicPlayerRemote.instance
        val currentIndex = instance.currentIndex
        val duration = instance.duration
        // Worked example: duration 200000 with playerPosition 40 gives 200000 * 40 / 100 = 80000.
        // Multiplying before dividing keeps integer division from truncating 40 / 100 to 0.
        val playerPosition = instance.playerPosition
        // max is written only when it differs, so unchanged durations cause no extra set calls.
        if (findViewById<ProgressBar>(R.id.progress).max != duration)
            findViewById<ProgressBar>(R.id.progress).max = duration
        findViewById<ProgressBar>(R.id.progress).progress = currentIndex
        // playerPosition is a percentage of the duration
        findViewById<ProgressBar>(R.id.progress).secondaryProgress = playerPosition * duration / 100
    }

    fun updateSongInfo()
    {
        val currentTrack = MusicPlayerRemote.getCurrentTrack()
        // An empty rowId is treated as having no current track.
        if (currentTrack.rowId.isNotEmpty())
        {
            // Stream sources show offlineTitle; every other source shows title.
            val track = if (MusicPlayerRemote.instance.isStreamSource()) currentTrack.offlineTitle else currentTrack.title
            if (findViewById<TextView>(R.id.tv_song_title).text != track)
                findViewById<TextView>(R.id.tv_song_title).text = track
            findViewById<TextView>(R.id.tv_song_type).text = currentTrack.albumTitle
            // Early return: once the layout is visible, the lines below run only on the
            // hidden-to-shown transition.
            if (findViewById<RelativeLayout>(R.id.layout_song_info).isShow()) return
            findViewById<RelativeLayout>(R.id.layout_song_info).show()
            findViewById<TextView>(R.id.tv_no_play_list).hide()
            updateTrackInfo()
            // Shows the pause icon on that transition; callers such as init and refreshPlayback
            // then set the icon from isPlaying.
            findViewById<ImageView>(R.id.iv_play_pause).setImageResource(R.drawable.ic_audio_controller_pause)
        }
        else
        {
            // Mirrors the early return above, so the reset below runs only on the shown-to-hidden
            // transition.
            if (findViewById<RelativeLayout>(R.id.layout_song_info).isHide()) return
            findViewById<RelativeLayout>(R.id.layout_song_info).hide(true)
            findViewById<TextView>(R.id.tv_no_play_list).show()
            findViewById<ImageView>(R.id.iv_play_pause).setEnabledAlpha(false)
            findViewById<ImageView>(R.id.iv_audio_queue).setEnabledAlpha(false)
            findViewById<ImageView>(R.id.iv_play_previous).setEnabledAlpha(false)
            findViewById<ImageView>(R.id.iv_play_next).setEnabledAlpha(false)
            // The artwork reset is skipped when getApp() returns null.
            if (getApp() != null)
                a.F1(getApp()).load(R.drawable.ic_mmp_default).placeholder(R.drawable.ic_mmp_default).override(100, 100).into(findViewById<carbon.widget.ImageView>(R.id.iv_audio_album))
            findViewById<ProgressBar>(R.id.progress).secondaryProgress = DEFAULT_OFFSET
            findViewById<ProgressBar>(R.id.progress).progress = DEFAULT_OFFSET
            findViewById<ImageView>(R.id.iv_play_pause).setImageResource(R.drawable.ic_audio_controller_play)
        }
    }

    fun setPlayPauseIcon(isPlaying: Boolean)
    {
        findViewById<ImageView>(R.id.iv_play_pause).setImageResource(if (isPlaying) R.drawable.ic_audio_controller_pause else R.drawable.ic_audio_controller_play)
    }

    // Unlike updateSongInfo, this rewrites the title and album text unconditionally and always
    // reloads the artwork.
    fun updateTrackInfo()
    {
        val currentTrack = MusicPlayerRemote.getCurrentTrack()
        findViewById<TextView>(R.id.tv_song_title).text = if (MusicPlayerRemote.instance.isStreamSource()) currentTrack.offlineTitle else currentTrack.title
        findViewById<TextView>(R.id.tv_song_type).text = currentTrack.albumTitle
        loadAlbumArt(currentTrack)
        // With no track the progress bar is zeroed and the buttons keep whatever alpha
        // updateSongInfo last set.
        if (currentTrack.rowId.isEmpty())
        {
            findViewById<ProgressBar>(R.id.progress).progress = DEFAULT_OFFSET
            findViewById<ProgressBar>(R.id.progress).secondaryProgress = DEFAULT_OFFSET
        }
        else
        {
            findViewById<ImageView>(R.id.iv_play_pause).setEnabledAlpha(true)
            findViewById<ImageView>(R.id.iv_play_previous).setEnabledAlpha(true)
            findViewById<ImageView>(R.id.iv_play_next).setEnabledAlpha(true)
            findViewById<ImageView>(R.id.iv_audio_queue).setEnabledAlpha(true)
            updateProgress()
        }
    }

    // Chooses between the default drawable and the album image for the track.
    fun loadAlbumArt(track: Track)
    {
        if (track.rowId.isEmpty())
        {
            // The default image is set via post, so it is applied after the work already queued on
            // the view's message queue.
            findViewById<carbon.widget.ImageView>(R.id.iv_audio_album).post { findViewById<carbon.widget.ImageView>(R.id.iv_audio_album).setImageResource(R.drawable.ic_mmp_default) }
            return
        }
        val url = AudioDataSource.instance.getAlbumImageUrl(track.type, track.albumId, track.lan)
        // The target size is 180 dp or 120 dp, depending on a.z0(), converted to pixels.
        val size = floatDpToPx(if (a.z0()) 180F else 120F)
        val albumView = findViewById<carbon.widget.ImageView>(R.id.iv_audio_album)
        val util = AudioMethodUtil.instance ?: AudioMethodUtil().also { AudioMethodUtil.instance = it }
        // Passes the view, the file path from getAlbumImageFile, the URL, the fallback drawable
        // and the size to a.M0.
        a.M0(albumView, util.getAlbumImageFile(url), url, R.drawable.ic_mmp_default, size)
    }

    // 0 = previous, 1 = next
    class SkipClickListener(private val kind: Int) : View.OnClickListener
    {
        override fun onClick(view: View)
        {
            when (kind)
            {
                // The safe call makes this a no-op while musicService is null.
                0 -> MusicPlayerRemote.musicService?.playPrevious(true)
                1 -> MusicPlayerRemote.instance.stepPlayback(false)
                else -> throw NullPointerException()
            }
        }

        companion object
        {
            // Shared instances hold only their kind, so the same object can serve every
            // controller.
            val PREVIOUS = SkipClickListener(0)
            val NEXT = SkipClickListener(1)
        }
    }

    // 0 = play/pause, 1 = playlist, 2 = open the player screen
    class ControlClickListener(private val kind: Int, private val controller: AudioMusicController) : View.OnClickListener
    {
        override fun onClick(view: View)
        {
            when (kind)
            {
                0 -> with (MusicPlayerRemote.instance) {if (isPlaying()) playNext() else playPause() }
                1 ->
                {
                    // When a.z0() is true, the popup is anchored at the queue button; otherwise a
                    // dialog is shown. Either is stored on the controller, and the log call runs
                    // in both cases.
                    if (a.z0())
                        (AudioMethodUtil.instance ?: AudioMethodUtil().also { AudioMethodUtil.instance = it }).apply { controller.playlistPopup = showPlaylistPopup(controller.context, controller.findViewById<ImageView>(R.id.iv_audio_queue)) }
                    else AudioPlaylistDialog(controller.context).also { controller.playlistDialog = it }.show()
                    GAEventSendUtil.logAudioPlaylistOpen(0)
                }
                // The player activity starts only when a track exists, launched through b.w0 with
                // topActivity.
                2 -> MusicPlayerRemote.getCurrentTrack().apply { if (rowId.isNotEmpty()) b.w0(Intent(controller.context, AudioPlayerActivity::class.java), topActivity, null) }
                else -> throw NullPointerException()
            }
        }
    }

    companion object
    {
        // Zero value written to progress and secondaryProgress whenever no track is loaded.
        const val DEFAULT_OFFSET = 0
    }
}
