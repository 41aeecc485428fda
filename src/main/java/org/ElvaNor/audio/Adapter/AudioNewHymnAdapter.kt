/*
 * Binds up to maxItemCount tracks into item_audio_newest_hymn rows and marks the row whose track
 * MusicPlayerRemote currently holds from the "newSongs" album. Binding reads the player's current
 * track, playlist id, stream flag and state to choose which of the index text, progress bar and
 * equalizer view gets g0_2.t. A click either toggles play/pause on that same track or opens a new
 * queue of all tracks, then logs an analytics event. The album field is shared by adapter and
 * holders and is filled lazily by getAlbum, which binding calls; onClick's first check reads the
 * field directly, so it sees null until getAlbum has run.
 */
package org.ElvaNor.audio.Adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.player.remote.MusicPlayerRemote
import app.util.CommonUtils
import d0.m.t.a.p.m.b1.a
import kotlinx.android.synthetic.main.item_audio_newest_hymn.*
import kotlinx.android.synthetic.main.item_audio_newest_hymn.view.*
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.R
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import v.a0.b
import app.view.util.j
import app.view2.g0_2

class AudioNewHymnAdapter(data: ArrayList<Track>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var recyclerView: RecyclerView? = null
    private var album: Album? = null
    var tracks = ArrayList<Track>()

    /**
     * Row cap is 15 when a.z0() is true, else 9; with 20 tracks and a.z0() false, getItemCount
     * returns 9.
     */
    private val maxItemCount = if (a.z0()) 15 else 9
    /**
     * Computed once per adapter and applied to every row in the holder's init: when a.z0() is
     * true, the smaller of b.I() and b.H() less j.m(128f), halved; otherwise b.I() less j.m(40f).
     */
    var itemWidth: Int =
        if (a.z0()) (minOf(b.I(), b.H()) - j.m(
            128f
        )) / 2 else b.I() - j.m(40f)

    init {
        // The caller's list is kept by reference, so later changes to it show up here.
        tracks = data
    }

    override fun getItemCount(): Int {
        return if (tracks.size > maxItemCount) maxItemCount else tracks.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as NewestSongViewHolder
        val track = tracks[position]

        viewHolder.itemView.tv_song_title.text = track.title
        viewHolder.itemView.tv_song_type.text = track.albumTitle
        viewHolder.itemView.tv_song_index.text = track.orderNumberInt.toString()

        val trackId = track.rowId
        // A row counts as current only when rowIds match, the player's playlist is this album and
        // the source is not a stream; getAlbum here also loads the shared album field.
        if (MusicPlayerRemote.getCurrentTrack().rowId == trackId && MusicPlayerRemote.playlistId == holder.getAlbum()?.rowId && !MusicPlayerRemote.isStreamSource()) {
            // 1: the track is still being prepared
            if (MusicPlayerRemote.playerState == 1) {
                g0_2.b(holder.view_equalizer, false)
                g0_2.t(holder.pb_prepare)
                g0_2.b(holder.tv_song_index, false)
                // Returning skips the equalizer start/stop below while preparing.
                return
            }

            g0_2.b(holder.pb_prepare, false)
            g0_2.b(holder.tv_song_index, false)
            g0_2.t(holder.view_equalizer)

            // Equalizer animates only while playing; paused keeps it visible but stopped.
            if (MusicPlayerRemote.isPlaying())
                holder.view_equalizer.start()
            else
                holder.view_equalizer.stop()
        } else {
            // Other rows reset all three views, because a recycled holder may still show the
            // equalizer or progress bar.
            g0_2.t(holder.tv_song_index)
            g0_2.b(holder.pb_prepare, false)
            g0_2.b(holder.view_equalizer, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_audio_newest_hymn, parent, false)
        return NewestSongViewHolder(view)
    }

    inner class NewestSongViewHolder internal constructor(itemView: View) :
        ScreenViewHolder(itemView), View.OnClickListener {

        init {
            itemView.layoutParams.width = itemWidth
            itemView.setOnClickListener(this)
        }

        fun getAlbum(): Album? {
            if (album == null) {
                album = AudioDataSource.instance.getAlbum("newSongs")
            }
            return album
        }

        override fun onClick(view: View) {
            val isSong = MusicPlayerRemote.getCurrentTrack().rowId == tracks[layoutPosition].rowId
            if (isSong && MusicPlayerRemote.playlistId == album?.rowId && !MusicPlayerRemote.isStreamSource()) {
                // Returning here means analytics are logged only when a new queue is opened.
                MusicPlayerRemote.playPause()
                return
            } else {
                // The queue is the whole tracks list, not just the capped rows; if getAlbum
                // returns null, both string arguments become "null".
                MusicPlayerRemote.openQueue(
                    tracks,
                    layoutPosition,
                    true,
                    false,
                    getAlbum()?.rowId.toString(),
                    getAlbum()?.title.toString()
                )
            }

            val param: Bundle = Bundle()
            // Logs the clicked track's title under a fixed event name.
            CommonUtils.getAnalyticsWithBundle(param, "语言", "标题", tracks[layoutPosition].title)
                .logEvent("音频首页最新诗歌播放", param)
        }
    }
}
