/*
 * Shows the current play queue in a popup list with a title and a count badge, and removes tracks
 * when the adapter reports a position through onPositionChanged. The init block inflates the
 * layout through f(), places the popup depending on whether AudioPlayerActivity is on top, and
 * loads the queue from MusicPlayerRemote into audioAdapter. showPopupWindow then scrolls to the
 * player's current track index. A removal updates both the player and the adapter list, dismisses
 * the popup and clears the queue once the list is empty, and otherwise moves playback on only when
 * the removed track was the current one.
 */
package org.ElvaNor.audio.popup

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.listener.PositionListener
import app.player.remote.MusicPlayerRemote
import app.view.util.createSynchronizedLazy
import app.view2.ActivityUtils
import app.view2.isLayoutRtl
import carbon.custom.BadgeView
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.Adapter.AudioDetailAdapter
import org.ElvaNor.audio.AudioPlayerActivity
import org.ElvaNor.audio.R
import razerdp.basepopup.BasePopupWindow

class AudioPlaylistPopup(context: Context, width: Int, height: Int) : BasePopupWindow(context, width, height), PositionListener {

    var rootView: View? = null
    var titleView: TextView? = null
    var sizeBadge: BadgeView? = null
    var playlistView: RecyclerView? = null
    val audioAdapter by createSynchronizedLazy { AudioDetailAdapter(true) }
    var layoutManager: LinearLayoutManager? = null

    /**
     * Inflates dialog_song_playlist and stores its views in the fields; init calls it before any
     * of those fields is read.
     */
    fun f(): View {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_song_playlist, null)
        titleView = contentView.findViewById(R.id.tv_playlist_title)
        sizeBadge = contentView.findViewById(R.id.bv_list_size)
        playlistView = contentView.findViewById(R.id.rv_playlist)
        rootView = contentView.findViewById(R.id.root)
        return contentView
    }

    override fun showPopupWindow(anchorView: View?) {
        // With no anchor the popup is not shown at all.
        anchorView ?: return
        // The x offset is set to the anchor width, negated in right-to-left layouts, only when the
        // player screen is not on top.
        if (ActivityUtils.getTopActivity() !is AudioPlayerActivity) {
            setOffsetX(
                if (anchorView.isLayoutRtl()) -anchorView.width else anchorView.width)
        }
        super.showPopupWindow(anchorView)
        // Runs after the popup is shown; if the RecyclerView had no LinearLayoutManager at init,
        // layoutManager is null and no scroll happens.
        layoutManager?.scrollToPosition(MusicPlayerRemote.instance.trackIndex)
    }

    init {
        setContentView(f())
        // Horizontal gravity is CENTER over the player screen and START elsewhere, combined with
        // TOP in both cases.
        setPopupGravity(
            (if (ActivityUtils.getTopActivity() is AudioPlayerActivity) Gravity.CENTER else GravityCompat.START) or Gravity.TOP)
        setOutSideDismiss(true)
        setBackgroundColor(0)

        val musicPlayerRemote = MusicPlayerRemote.instance
        val tracks: List<Track> =
            if (MusicPlayerRemote.musicService != null) MusicPlayerRemote.musicService!!.originalPlayingQueue else ArrayList()
        rootView?.run {
            val resources1 = resources
            background = resources1?.getDrawable(R.drawable.bg_popup_b16)
        }
        sizeBadge?.number = tracks.size
        var title = musicPlayerRemote.playlistTitle
        titleView?.run {
            if (title.contains("|"))
                // The title is cut at the first "|", so "Favourites|abc" shows "Favourites"; the
                // pipe is escaped because split takes a regex.
                title = title.split("\\|".toRegex()).toTypedArray()[0]
            text = title
        }
        playlistView?.run {
            adapter = audioAdapter
        }
        audioAdapter.tracks = tracks as ArrayList<Track>
        // The popup is the adapter's listener, so positions chosen in the list arrive in
        // onPositionChanged.
        audioAdapter.clickListener = this
        layoutManager = playlistView?.layoutManager as LinearLayoutManager?
    }

    override fun onPositionChanged(position: Int) {
        // Read before removeTrack so the check below compares against the track that was current
        // before this removal.
        val trackId = MusicPlayerRemote.getCurrentTrack().rowId
        val track: Track = audioAdapter.tracks[position]
        val musicPlayerRemote = MusicPlayerRemote.instance
        val itemOld = musicPlayerRemote.isPlaying()
        val itemPlaying = musicPlayerRemote.playerState == 1
        // Computed before removal: with 5 queued tracks, position 4 gives last = true.
        val last = position == musicPlayerRemote.playingQueue.size - 1
        musicPlayerRemote.removeTrack(track, false)
        audioAdapter.tracks.remove(track)
        if (audioAdapter.tracks.isEmpty()) {
            dismiss(true)
            musicPlayerRemote.clearQueue()
        } else {
            sizeBadge?.number = audioAdapter.tracks.size
            // Only removing the current track changes playback; any other removal just updates the
            // badge and the list.
            if (track.rowId == trackId) {
                when (musicPlayerRemote.shuffleMode) {
                    1 -> {
                        val playOrPause = itemOld || itemPlaying
                        musicPlayerRemote.stepPlayback(!playOrPause)
                        // Posted so the scroll runs later on the view's message queue and reads
                        // trackIndex after stepPlayback has run.
                        playlistView!!.post {
                            (playlistView!!.layoutManager as LinearLayoutManager).scrollToPosition(musicPlayerRemote.trackIndex)
                        }
                    }
                    else -> {
                        // The list has already shrunk, so position equal to its size means the
                        // last row was removed: removing position 4 of 5 leaves size 4 and wraps
                        // to 0.
                        val newPosition = if (position == audioAdapter.tracks.size) 0 else position
                        if (!itemOld) {
                            musicPlayerRemote.selectTrack(newPosition)
                        } else {
                            val playOrPause2 = itemOld || itemPlaying
                            // This branch needs itemOld true, so playOrPause2 is true and the flag
                            // is false unless playback wrapped from the last track to 0, where it
                            // becomes repeatMode == 0.
                            musicPlayerRemote.playTrackAt(
                                newPosition,
                                if (newPosition == 0 && last) musicPlayerRemote.repeatMode == 0
                                else !playOrPause2
                            )
                        }
                    }
                }
            }
            // The whole list is redrawn after every removal that leaves tracks behind.
            audioAdapter.notifyDataSetChanged()
        }
    }
}
