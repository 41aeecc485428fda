/*
 * Reads the album from the intent in initViews and wires the header and buttons. initData then
 * shows whatever tracks are stored and asks the data source to refresh the album from the server.
 * loadTracks is the one path that fills the adapter and picks the loading, error or content state,
 * and PlayRequest events run it again. The screen registers with EventBus in onStart and
 * unregisters only in onDestroy, so events still reload the list while the screen is stopped.
 * Playback callbacks from the base activity refresh the bottom controller and redraw the rows.
 */
package org.ElvaNor.audio

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.track.holder.PlayRequest
import app.audio.screens.AppBarOffsetListener
import app.audio.screens.AudioDetailRunnable
import app.view.util.floatDpToPx
import app.view2.ActivityUtils
import carbon.custom.LoadingLayout
import com.google.android.material.appbar.AppBarLayout
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.Adapter.AudioDetailAdapter
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.audio.config.AudioDataConfig
import org.ElvaNor.audio.popup.AudioSwitchLocalDialog
import org.ElvaNor.audio.popup.AudioSwitchLocalPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The tracks of one album (extra "album"): tap to play, play all, search inside the album,
 * select several to download or delete, and switch between all tracks and the downloaded ones.
 */
class AudioDetailActivity : AudioBaseMainActivity() {

    /** The album title in the toolbar; AppBarOffsetListener fades it in as the header collapses. */
    var titleView: TextView? = null

    private var album = Album()
    private val adapter = AudioDetailAdapter()

    override fun getLayoutResId(): Int = R.layout.activity_audio_detail

    override fun initViews() {
        // A missing extra falls back to an empty Album, so the screen still opens, with blank
        // titles and no tracks.
        album = intent.getParcelableExtra("album") ?: Album()
        adapter.album = album
        titleView = findViewById(R.id.tv_title)
        titleView?.text = album.title
        findViewById<TextView>(R.id.tv_album_title).text = album.title
        findViewById<TextView>(R.id.tv_subTitle).text = album.originateFrom
        // The cover is drawn at 120 dp, converted to pixels here.
        val size = floatDpToPx(120f)
        a.M0(findViewById(R.id.iv_album), AudioMethodUtil.instance.getAlbumImageFile(album.imageUrl), album.imageUrl, R.drawable.default_art, size)
        findViewById<RecyclerView>(R.id.rv_audio).adapter = adapter
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarOffsetListener(this))

        findViewById<ImageView>(R.id.iv_play_all).setOnClickListener {
            // Play all starts at the first row shown; with no rows the tap does nothing.
            if (adapter.tracks.isNotEmpty()) adapter.playTrack(0)
        }
        findViewById<ImageView>(R.id.iv_switch_local).setOnClickListener { view ->
            if (a.z0()) AudioSwitchLocalPopup(this).showPopupWindow(view) else AudioSwitchLocalDialog(this).show()
        }
        findViewById<ImageView>(R.id.iv_audio_search).setOnClickListener {
            val extras = Bundle()
            extras.putParcelable("album", album)
            // The search screen gets the row ids of the rows now shown, so it sees the all-tracks
            // or downloaded list, whichever is loaded.
            extras.putStringArrayList("trackIds", ArrayList(adapter.tracks.map { it.rowId }))
            startActivity(Intent(this, AudioSearchListActivity::class.java).putExtras(extras))
        }
        findViewById<ImageView>(R.id.iv_multi_select).setOnClickListener {
            if (adapter.tracks.isEmpty()) return@setOnClickListener
            // The tracks go through the shared AudioMethodUtil instance instead of the intent.
            // They are copied, so a later setTracks here leaves the multi-select screen's list
            // unchanged.
            AudioMethodUtil.instance.tracks = ArrayList(adapter.tracks)
            startActivity(Intent(this, AudioMultipleChoiceActivity::class.java))
        }
    }

    override fun initData() {
        loadTracks()
        // Reading and daily word albums fetch their track list; PlayRequest 2 reports it stored.
        AudioDataSource.instance.refreshAlbumServerData(album)
    }

    /** Shows the album's tracks: only the downloaded ones while the local list is chosen. */
    fun loadTracks() {
        val source = AudioDataSource.instance
        val local = AudioDataConfig.instance.isLocalPlayList
        // The saved all/downloaded choice decides which list is read, and the switch icon below
        // follows the same flag.
        val tracks: List<Track> = if (local) source.getOfflineTracks(album) else source.getTracks(album)
        findViewById<ImageView>(R.id.iv_switch_local).setImageResource(if (local) R.drawable.ic_audio_local else R.drawable.ic_audio_online)
        findViewById<TextView>(R.id.tv_track_count).text = tracks.size.toString()
        adapter.setTracks(ArrayList(tracks))
        val loadingLayout = findViewById<LoadingLayout>(R.id.loading_layout)
        // An empty list shows the error state in the downloaded view. For reading and dailyGodWord
        // albums in the all view it shows loading, because their list arrives later with
        // PlayRequest 2. Any other empty album goes straight to content.
        if (tracks.isEmpty() && (local || album.category == "reading" || album.category == "dailyGodWord")) {
            // Still waiting for the server's list, or nothing downloaded yet.
            if (local) loadingLayout.showError() else loadingLayout.showLoading()
        } else {
            // The content state is shown by AudioDetailRunnable, posted to the loading layout so
            // it runs after the current message.
            loadingLayout.post(AudioDetailRunnable(this))
        }
    }

    fun showContent() {
        findViewById<LoadingLayout>(R.id.loading_layout).showCustomChildren()
    }

    /** 2: the album's tracks were stored, 3: all/downloaded switched, 5: a download finished, 8: tracks deleted. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(playRequest: PlayRequest) {
        when (playRequest.index) {
            // Every other index is ignored.
            2, 3, 5, 8 -> loadTracks()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the screen returns, and EventBus refuses to register the same
        // subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        findViewById<AudioMusicController>(R.id.audio_music_controller).refreshPlayback()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        findViewById<AudioMusicController>(R.id.audio_music_controller).refreshPlayback()
    }

    override fun onPlayingMetaChanged() {
        super.onPlayingMetaChanged()
        findViewById<AudioMusicController>(R.id.audio_music_controller).refreshPlayback()
        // The whole list is redrawn so the rows follow the new current track or play state.
        adapter.notifyDataSetChanged()
    }

    override fun onPlayStateChanged() {
        super.onPlayStateChanged()
        findViewById<AudioMusicController>(R.id.audio_music_controller).refreshPlayback()
        adapter.notifyDataSetChanged()
    }

    override fun onQueueChanged() {
        super.onQueueChanged()
        // A queue change refreshes only the controller's playlists; the rows keep their state.
        findViewById<AudioMusicController>(R.id.audio_music_controller).refreshPlaylists()
    }

    companion object {
        fun start(album: Album) {
            val extras = Bundle()
            extras.putParcelable("album", album)
            ActivityUtils.startActivityWithExtras(extras, AudioDetailActivity::class.java)
        }

        /**
         * Same as start.
         */
        fun launch(album: Album) = start(album)
    }
}
