/*
 * A bottom dialog listing the player's current queue, where the adapter reports a position to
 * remove. show inflates the layout and attaches the adapter; Dialog.show then runs onStart, which
 * loads originalPlayingQueue, sets the count badge and title, and scrolls to the playing index.
 * onPositionChanged removes the track from both the player and the adapter list. It closes the
 * dialog and clears the queue when nothing is left, and picks what to play next when the removed
 * track was the current one.
 */
package org.ElvaNor.audio.popup

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.listener.PositionListener
import app.player.remote.MusicPlayerRemote
import carbon.custom.BadgeView
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.Adapter.AudioDetailAdapter
import org.ElvaNor.audio.R

/**
 * 音乐详情界面当前播放列表弹出框
 */
class AudioPlaylistDialog(context: Context) : AudioBaseBottomDialog(context), PositionListener {
    /**
     * Created once per dialog and reused by show, onStart and removals.
     */
    val audioAdapter: AudioDetailAdapter by lazy{
        AudioDetailAdapter(true)
    }

    override fun onPositionChanged(position: Int) {

        // The current track's rowId is read before removal, so the code can tell whether the
        // removed track was the one playing.
        val currentPosition = MusicPlayerRemote.getCurrentTrack().rowId
        val track = audioAdapter.tracks[position]
        val musicPlayerRemote = MusicPlayerRemote.getInstance()
        val isPlaying = musicPlayerRemote.isPlaying()
        val stopped = musicPlayerRemote.playerState == 1
        // Compared against the queue size before removeTrack shrinks it.
        val isLast = position == musicPlayerRemote.playingQueue.size - 1//判断当前点击移除的是否是最后一首歌曲
        musicPlayerRemote.removeTrack(track, false)
        audioAdapter.tracks.remove(track)
        if (audioAdapter.tracks.isEmpty()) {
            dismiss()
            musicPlayerRemote.clearQueue()
        } else {
            findViewById<BadgeView>(R.id.bv_list_size).number = audioAdapter.tracks.size
            if (track.rowId == currentPosition) {
                if (musicPlayerRemote.shuffleMode == 1) {
                    // Shuffle mode 1 lets the player choose the next track; the list scroll is
                    // posted so it uses trackIndex after the step.
                    musicPlayerRemote.stepPlayback(!isPlaying && !stopped)
                    findViewById<RecyclerView>(R.id.rv_playlist).post {
                            (findViewById<RecyclerView>(R.id.rv_playlist).layoutManager as LinearLayoutManager).scrollToPosition(
                                MusicPlayerRemote.getInstance().trackIndex)
                        }

                } else {
                    // After removal, the next track slides into the same index; removing the last
                    // one wraps to 0. Example: with 5 tracks, removing index 4 leaves size 4, so
                    // the choice is 0.
                    val selectedIndex = if (position == audioAdapter.tracks.size) 0 else position
                    if (!isPlaying) {
                        musicPlayerRemote.selectTrack(selectedIndex)
                    } else {
                        // Here isPlaying is true, so play starts false, and only the wrap-around
                        // case can set it from repeatMode 0.
                        var play = !isPlaying && !stopped
                        if(selectedIndex == 0 && isLast){//移除的是播放队列最后一首歌时，按循环模式决定是否播放
                            play = musicPlayerRemote.repeatMode == 0
                        }
                        musicPlayerRemote.playTrackAt(selectedIndex, play)
                    }
                }
            }
            // Redraws the whole list because indices after the removed row have all shifted.
            audioAdapter.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        val musicPlayerRemote = MusicPlayerRemote.getInstance()
        val musicService = MusicPlayerRemote.musicService
        // With no service, the dialog shows an empty list and a count of 0.
        val tracks = musicService?.originalPlayingQueue?: ArrayList<Track>()
        findViewById<BadgeView>(R.id.bv_list_size).number = tracks.size
        val title = musicPlayerRemote.playlistTitle
        // Keeps only the text before the first '|', so "Mix|123" shows as "Mix".
        findViewById<TextView>(R.id.tv_playlist_title).text = if (title.contains("|")) title.split(
                Regex("\\|")).toTypedArray()[0] else title

        audioAdapter.setTracks(tracks as ArrayList<Track>)
        audioAdapter.clickListener = this
        (findViewById<RecyclerView>(R.id.rv_playlist).layoutManager as LinearLayoutManager).scrollToPosition(
            musicPlayerRemote.trackIndex)
    }

    override fun show() {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_song_playlist, null)
        // The layout is inflated afresh on every show, before super.show, so the lookups in
        // onStart find the new views.
        setContentView(contentView)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_playlist)
        recyclerView.adapter = audioAdapter
        super.show()
    }

}
