/*
 * Adapts AudioDetailAdapter to search results: each row highlights searchKeyword in the title,
 * shows a running or stored order number, and refreshes download and playing state through
 * TrackViewHolder. Playing a row toggles the current track or opens a queue built from that one
 * track. The offline flag picks offlineTitle, goes to openQueue, and sets the more menu's online
 * flag. isList is set in init and, with stored sort settings, controls reversed numbering and
 * reordering in setTracks.
 */
package org.ElvaNor.audio.Adapter

import android.view.View
import app.player.remote.MusicPlayerRemote
import com.blankj.utilcode.util.PreferencesDelegate
import kotlinx.android.synthetic.main.item_audio_newest_hymn.*
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.R
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.audio.config.AudioDataConfig
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import app.view2.r
import z.k.a.e.p.c

open class AudioSearchAdapter(isList: Boolean = false) : AudioDetailAdapter() {

    internal var searchKeyword: String? = null

    var offline: Boolean = false

    var isList: Boolean = false

    override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
        // A position equal to tracks.size has no track, so nothing is bound for it.
        if (position == tracks.size) return

        val trackHolder = holder as TrackViewHolder

        // Counts down when ascending sort and isList both hold: itemCount 10, position 0 shows 9;
        // otherwise position 0 shows 1. Used only for reading lists.
        val orderNum: Int =
            if (AudioDataConfig.instance.playListSortIsAsc && isList) itemCount - (position + 1) else position + 1
        val track = tracks[position]
        if (isReadingList)
            holder.tv_song_index.text = orderNum.toString()
        else
            holder.tv_song_index.text = track.getOrderNumberInt().toString()

        val title = if (offline) track.offlineTitle else track.title
        holder.tv_song_title.text =
            AudioMethodUtil.instance.highlightKeyword(title, searchKeyword.toString())

        holder.tv_song_type.text = track.albumTitle

        trackHolder.updateDownloadStatus(track.rowId, track.downloaded, false)
        trackHolder.updatePlayingState(track.rowId)
    }

    override fun playTrack(position: Int) {
        // Shuffle is turned off before every play from search.
        AudioDataConfig.instance.listShuffle = false

        // Same track under lastAlbumId toggles; otherwise the queue is c.O2 of the tapped track,
        // starting at index 0.
        if (MusicPlayerRemote.getCurrentTrack().rowId == tracks[position].rowId && MusicPlayerRemote.playlistId == lastAlbumId)
            MusicPlayerRemote.playPause()
        else
            MusicPlayerRemote.openQueue(
                c.O2(tracks[position]) as MutableList<Track>,
                0,
                true,
                offline,
                lastAlbumId,
                r.c().getString(R.string.audio_search_result)
            )

        // Runs after both branches.
        AudioMethodUtil.instance.applyPlayMode()

    }

    override fun setTracks(tracks: ArrayList<Track>) {
        // Read from the "Audio" preferences, default false, which is a separate source from the
        // flag used in binding.
        val sortByAsc: Boolean by PreferencesDelegate("sortByAsc", false, "Audio")
        if (sortByAsc && isList) {
            // c.F3 acts on the list before the base adapter stores it.
            c.F3(tracks)
        }
        super.setTracks(tracks)
    }

    override fun showMoreMenu(itemView: View, track: Track, placeView: View, isOnline: Boolean) {
        // The caller's isOnline is ignored; !offline is passed instead.
        super.showMoreMenu(itemView, track, placeView, !offline)
    }

    internal fun clearTracks() {
        tracks.clear()
        notifyDataSetChanged()
    }

    init {
        this.isList = isList
    }
}
