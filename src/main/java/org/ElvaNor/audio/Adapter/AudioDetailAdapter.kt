/*
 * Shows a list of tracks in a RecyclerView and, unless it is in playlist mode, adds one 60dp
 * footer row after the last track. Binding reads the shared player state from MusicPlayerRemote
 * and the shared settings in AudioDataConfig to pick each row's index, title, download icon and
 * playing indicator. Row clicks go back through the adapter: a tap plays or toggles the track, the
 * three-dot icon opens a more menu, and the clear icon reports its position to clickListener. View
 * holders read and write the adapter's fields directly (tracks, album, lastAlbumId, moreDialog,
 * lastClickTime), so those fields are shared by every row.
 */
package org.ElvaNor.audio.Adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics

import app.audio.config.AudioDataConfig
import app.audio.listener.PositionListener
import app.audio.popup.TrackObserver
import app.common.LocaleUtil
import app.view2.ActivityUtils
import app.view2.AppUtils as AppContextHolder
import app.view2.hide
import app.view2.isHide
import app.view2.setEnabledAlpha
import app.view2.show
import app.player.remote.MusicPlayerRemote
import app.view.util.floatDpToPx

import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.AudioBaseMainActivity
import org.ElvaNor.audio.AudioDetailActivity
import org.ElvaNor.audio.AudioRoom.TrackViewModel
import org.ElvaNor.audio.R
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.audio.View.EqualizerView
import org.ElvaNor.audio.popup.AudioDetailMoreDialog
import org.ElvaNor.audio.popup.AudioDetailMoreDialogShareListener as AudioDetailMoreDialogInitView2
import org.ElvaNor.audio.popup.AudioDetailMorePopup
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

import unnamed.AudioDetailMoreClickListener

open class AudioDetailAdapter(val isPlaylist: Boolean = false) :
    RecyclerView.Adapter<ScreenViewHolder>() {
    /**
     * Read once, when the adapter is built, from whichever activity is on top at that moment. If
     * the adapter is created before AudioDetailActivity comes to the top, the value stays false.
     * TrackViewHolder uses it to add left padding.
     */
    private val isDetailActivity: Boolean = ActivityUtils.getTopActivity() is AudioDetailActivity

    /**
     * The setter gets a different JVM name so that it does not clash with
     * setTracks(ArrayList<Track>) below. Assigning the property directly replaces the list without
     * calling notifyDataSetChanged and without updating isReadingList.
     */
    @set:JvmName("assignTracks")
    var tracks = ArrayList<Track>()
    var album: Album? = null
    /**
     * Only affects the index number of non-playlist rows, and that number is shown only when
     * isReadingList is true.
     */
    var isReversed = false
    var clickListener: PositionListener? = null
    /**
     * Shared by all holders of this adapter, so the one-second delete debounce covers the whole
     * list, not a single row.
     */
    private var lastClickTime = 0L
    /**
     * A second playlist id for which updatePlayingState still marks the current track as playing,
     * besides album's rowId.
     */
    var lastAlbumId: String = ""
    /**
     * Holds only the most recently built dialog. updateDownloadStatus refreshes it when a bound
     * row has the same rowId.
     */
    private var moreDialog: AudioDetailMoreDialog? = null
    var morePopup: AudioDetailMorePopup? = null
    var isReadingList = false

    /**
     * Stores the caller's list itself and notifies, then works out isReadingList from the first
     * track's type. An empty list leaves isReadingList at its previous value.
     */
    open fun setTracks(trackList: ArrayList<Track>) {
        this.tracks = trackList
        notifyDataSetChanged()

        if (trackList.size > 0) {
            val track = trackList[0]
            isReadingList = track.type == "reading" || track.type == "dailyGodWord"
        }
    }

    /**
     * Without an album rowId (null or empty), it assumes the player's queue already matches this
     * list. It toggles if the current track has the same rowId, and otherwise jumps to the same
     * position in that queue.
     */
    open fun playTrack(position: Int) {
        if (album?.rowId.isNullOrEmpty()) {
            val id = MusicPlayerRemote.getCurrentTrack().rowId
            if (id == tracks[position].rowId) {
                MusicPlayerRemote.playPause()
            } else {
                MusicPlayerRemote.playTrackAt(position, false)
            }
        } else {
            // With an album set, toggling needs three things to match: the track rowId, the
            // player's playlistId equal to album's rowId, and isStreamSource equal to
            // isLocalPlayList. For example, if the same track is playing from playlist "B" while
            // album "A" is shown, openQueue replaces the queue with this list. Shuffle is cleared
            // first.
            AudioDataConfig.instance.listShuffle = false
            val id = MusicPlayerRemote.getCurrentTrack().rowId
            if (id == tracks[position].rowId &&
                MusicPlayerRemote.playlistId == album?.rowId &&
                MusicPlayerRemote.isStreamSource() == AudioDataConfig.instance.isLocalPlayList
            ) {
                MusicPlayerRemote.playPause()
            } else {
                MusicPlayerRemote.openQueue(
                    tracks,
                    position,
                    true,
                    AudioDataConfig.instance.isLocalPlayList,
                    album?.rowId.toString(),
                    album?.title.toString()
                )
            }
        }
        //unification global play mode
        AudioMethodUtil.instance.applyPlayMode()
    }

    /**
     * 显示条目的更多菜单
     * @param itemView  条目视图
     * @param track  条目对应的曲目
     */
    open fun showMoreMenu(itemView: View, track: Track, placeView: View, isOnline: Boolean) {
        // The menu opens only when the top activity is an AudioBaseMainActivity; anywhere else the
        // click does nothing.
        if (ActivityUtils.getTopActivity() is AudioBaseMainActivity) {
            // When this check returns true, a popup is anchored at placeView; otherwise a dialog
            // is built and wired up here.
            if (d0.m.t.a.p.m.b1.a.z0()) {
                morePopup =
                    AudioDetailMorePopup(ActivityUtils.getTopActivity(), track, isOnline)
                morePopup?.showPopupWindow(placeView)
            } else {
                moreDialog =
                    AudioDetailMoreDialog(ActivityUtils.getTopActivity(), track, isOnline)
                // The content view must be set before any of the findViewById calls below, since
                // they all look up ids in this inflated layout.
                moreDialog?.setContentView(
                    LayoutInflater.from(moreDialog?.context)
                        .inflate(R.layout.dialog_song_detail_more, null)
                )
                // Observing the track by rowId lets TrackObserver refresh the dialog as the stored
                // track changes, for as long as the dialog stays open.
                val trackLiveData = ViewModelProvider(moreDialog!!.activity!!)[TrackViewModel::class.java].getTrackByRowId(
                    moreDialog!!.track!!.rowId
                )
                // The observer is bound to the activity's lifecycle, not the dialog's.
                val trackObserver = TrackObserver<Track>(moreDialog!!)
                trackLiveData.observe(
                    moreDialog!!.activity!!,
                    trackObserver
                )
                // Without removing the observer on dismiss, it would keep updating a closed dialog
                // until the activity is destroyed.
                moreDialog!!.setOnDismissListener { trackLiveData.removeObserver(trackObserver) }
                // offlineTitle is used when the dialog is not online and either the list is a
                // local playlist or the track has downloaded == 2. Otherwise the plain title is
                // used.
                moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_title)?.text =
                    if ((AudioDataConfig.instance.isLocalPlayList || (moreDialog?.track != null && moreDialog?.track!!.downloaded == 2)) && !moreDialog!!.isOnline)
                        moreDialog!!.track?.offlineTitle else moreDialog!!.track?.title
                moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_type)?.text =
                    moreDialog!!.track?.albumTitle


                moreDialog?.updateDownloadIcon()

                // The delete entry is made visible only for a local, offline dialog. In all other
                // cases it keeps the visibility from the layout.
                if (AudioDataConfig.instance.isLocalPlayList && !moreDialog!!.isOnline) {
                    moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_delete).show()
                }
                AudioMethodUtil.instance.applyTextViewTint(
                    moreDialog!!.findViewById(R.id.tv_audio_detail_share),
                    moreDialog!!.findViewById(R.id.tv_audio_detail_play_mv),
                    moreDialog!!.findViewById(R.id.tv_audio_detail_delete)
                )
                // Enabled only when the track has a videoId and deleteMark is 0. A null track
                // turns deleteMark into 1 through the elvis operator, which disables it.
                moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_play_mv).setEnabledAlpha(
                    !moreDialog!!.track?.videoId.isNullOrEmpty() && (moreDialog?.track?.deleteMark
                        ?: 1) == 0
                )
                moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_share).setEnabledAlpha(
                    !moreDialog!!.track?.share.isNullOrEmpty() && (moreDialog?.track?.deleteMark
                        ?: 1) == 0
                )
                moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_share)
                    .setOnClickListener(
                        AudioDetailMoreDialogInitView2(moreDialog!!)
                    )
                // AudioDetailMoreClickListener: 0 downloads, 1 plays the video, 2 deletes.
                moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_play_mv)
                    .setOnClickListener(
                        AudioDetailMoreClickListener(
                            1,
                            moreDialog!!
                        )
                    )
                moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_download)
                    .setOnClickListener(
                        AudioDetailMoreClickListener(
                            0,
                            moreDialog!!
                        )
                    )
                moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_delete)
                    .setOnClickListener(
                        AudioDetailMoreClickListener(
                            2,
                            moreDialog!!
                        )
                    )

                //删除中的项目禁用部分按钮点击
                if (moreDialog!!.track!!.deleteMark > 0) {
                    // For any positive deleteMark, share and video are already disabled by the
                    // checks above. Download is disabled only here.
                    moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_share).setEnabledAlpha(false)
                    moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_play_mv).setEnabledAlpha(false)
                    moreDialog!!.findViewById<TextView>(R.id.tv_audio_detail_download).setEnabledAlpha(false)
                }
                // Shown only after every view in the dialog has been set up.
                moreDialog?.show()
            }
        }
    }

    /**
     * Non-playlist lists have one extra position for the footer. For example, 5 tracks give 6
     * items, and position 5 is the footer.
     */
    override fun getItemCount(): Int {
        return if (isPlaylist) tracks.size else tracks.size + 1
    }

    /**
     * Position tracks.size is the footer type (1). In playlist mode itemCount equals tracks.size,
     * so that position never occurs.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position != tracks.size) {
            TrackViewHolder.TYPE_TRACK
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
        // The footer position is skipped; it has nothing to bind.
        if (position != tracks.size) {
            val rowViewHolder = holder as TrackViewHolder
            val realPosition: Int
            if (isPlaylist) {
                // In playlist mode itemCount equals tracks.size, so with the ascending flag set
                // and 5 tracks, position 0 shows 5 and position 4 shows 1. Without the flag,
                // numbers count up from 1.
                realPosition = if (AudioDataConfig.instance.preferences.sharedPreferences.getBoolean("isPlaylistSortByAsc", false)) {
                    itemCount - position
                } else {
                    position + 1
                }
            } else if (isReversed) {
                // Here itemCount includes the footer, so with 5 tracks position 0 gives 6 - 1 = 5,
                // and position 4 gives 1.
                realPosition = itemCount - (position + 1)
            } else {
                realPosition = position + 1
            }
            val track = tracks[position]
            // Reading lists show the computed position. All other lists show the track's own
            // orderNumberInt, so isReversed has no effect on them.
            if (isReadingList) {
                holder.itemView.findViewById<TextView>(R.id.tv_song_index).text = realPosition.toString()
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_song_index).text = track.orderNumberInt.toString()
            }
            holder.itemView.findViewById<TextView>(R.id.tv_song_title).text =
                when {
                    // Playlist mode picks the title from the player's stream flag. Other lists
                    // pick it from the local-playlist setting.
                    isPlaylist -> {
                        if (MusicPlayerRemote.isStreamSource()) track.offlineTitle else track.title
                    }
                    AudioDataConfig.instance.isLocalPlayList -> track.offlineTitle
                    else -> track.title
                }
            holder.itemView.findViewById<TextView>(R.id.tv_song_type).text = track.albumTitle

            // Playlist rows hide the download icon in the holder's init, so its status is only
            // refreshed for other lists.
            if (isPlaylist.not()) {
                //更新下载状态
                rowViewHolder.updateDownloadStatus(
                    track.rowId,
                    track.downloaded,
                    AudioDataConfig.instance.isLocalPlayList
                )
            }
            //更新正在播放的状态
            rowViewHolder.updatePlayingState(track.rowId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder {
        // View type 0 builds a track row that keeps a reference to this adapter. Any other type
        // builds the footer from the platform's simple list item layout.
        val holder = when (viewType) {
            TrackViewHolder.TYPE_TRACK -> {
                TrackViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_audio_element, parent, false
                    ),
                    this
                )
            }

            else -> {
                FootViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(android.R.layout.simple_list_item_1, parent, false)
                )
            }
        }
        return holder
    }

    class FootViewHolder(itemView: View) : ScreenViewHolder(itemView) {
        init {
            // The fixed 60dp height leaves empty space after the last track.
            itemView.layoutParams =
                LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, floatDpToPx(60f))
        }
    }

    class TrackViewHolder(
        itemView: View,
        private val adapter: AudioDetailAdapter
    ) : ScreenViewHolder(itemView) {

        /**
         * Status 2 shows the complete icon, 3 shows the update icon, and 4 shows the loss icon
         * only for a local list. Every other value hides the icon.
         */
        fun updateDownloadStatus(rowId: String, status: Int, isLocal: Boolean) {
            when (status) {
                2 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_status)?.show()
                    itemView.findViewById<ImageView>(R.id.iv_download_status)
                        ?.setImageResource(R.drawable.ic_download_complete)
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_status)?.show()
                    itemView.findViewById<ImageView>(R.id.iv_download_status)?.setImageResource(
                        R.drawable.ic_download_update
                    )
                }
                else -> {
                    if (status == 4 && isLocal) {
                        itemView.findViewById<ImageView>(R.id.iv_download_status)?.show()
                        itemView.findViewById<ImageView>(R.id.iv_download_status)
                            ?.setImageResource(R.drawable.ic_download_loss)
                    } else {
                        if (!itemView.findViewById<ImageView>(R.id.iv_download_status)?.isHide()!!) {
                            itemView.findViewById<ImageView>(R.id.iv_download_status)?.hide()
                        }
                    }
                }
            }

            // If the open dialog shows the track with this rowId, it is handed the list's current
            // copy of that track so its download icon matches the row.
            if (adapter.moreDialog?.track?.rowId == rowId) {
                adapter.moreDialog?.track = adapter.tracks[layoutPosition]
                adapter.moreDialog?.updateDownloadIcon()
            }

            if (adapter.morePopup?.track?.rowId == rowId) {
                adapter.morePopup?.track = adapter.tracks[layoutPosition]
                adapter.morePopup?.updateDownloadIcon()
            }

        }

        /**
         * A row counts as current when its rowId matches the player's track and at least one of
         * these holds: playlistId equals album's rowId and the local/stream flags agree,
         * playlistId equals lastAlbumId, or the adapter is in playlist mode.
         */
        fun updatePlayingState(trackId: String) {
            val playlistId = MusicPlayerRemote.playlistId
            if (MusicPlayerRemote.getCurrentTrack().rowId == trackId
                && (playlistId == adapter.album?.rowId && AudioDataConfig.instance.isLocalPlayList == MusicPlayerRemote.isStreamSource()
                        || playlistId == adapter.lastAlbumId || adapter.isPlaylist)
            ) {
                // 1 为准备播放中
                if (MusicPlayerRemote.playerState == 1) {
                    // If the progress bar is already visible while preparing, the views are left
                    // alone so repeated binds don't redo the same changes.
                    if (itemView.findViewById<ProgressBar>(R.id.pb_prepare).isShown) {
                        return
                    }
                    itemView.findViewById<EqualizerView>(R.id.view_equalizer).hide(false)
                    itemView.findViewById<ProgressBar>(R.id.pb_prepare).show()
                    itemView.findViewById<TextView>(R.id.tv_song_index).hide(false)
                } else {
                    // Once preparation is over, the equalizer takes the place of both the progress
                    // bar and the index number. It animates only while the player is actually
                    // playing.
                    itemView.findViewById<ProgressBar>(R.id.pb_prepare).hide(false)
                    itemView.findViewById<TextView>(R.id.tv_song_index).hide(false)
                    itemView.findViewById<EqualizerView>(R.id.view_equalizer).show()
                    if (MusicPlayerRemote.isPlaying()) {
                        itemView.findViewById<EqualizerView>(R.id.view_equalizer).start()
                    } else {
                        itemView.findViewById<EqualizerView>(R.id.view_equalizer).stop()
                    }
                }
            } else {
                // A row that is not current goes back to showing its index number.
                itemView.findViewById<TextView>(R.id.tv_song_index).show()
                itemView.findViewById<ProgressBar>(R.id.pb_prepare).hide(false)
                itemView.findViewById<EqualizerView>(R.id.view_equalizer).hide(false)
            }
        }

        init {
            // Playlist rows replace the download and three-dot icons with the clear icon.
            if (adapter.isPlaylist) {
                itemView.findViewById<ImageView>(R.id.iv_download_status).hide()
                itemView.findViewById<ImageView>(R.id.iv_three_dot).hide()
                itemView.findViewById<ImageView>(R.id.iv_audio_clear).show()
            }
            if (adapter.isDetailActivity || adapter.isPlaylist) {
                itemView.setPadding(floatDpToPx(8f), 0, 0, 0)
            }

            // Listeners are set once per holder and read layoutPosition when clicked, so a
            // recycled holder acts on the row it currently shows.
            itemView.findViewById<ImageView>(R.id.iv_audio_clear)
                .setOnClickListener(TrackClickListener(TrackClickListener.TYPE_DELETE, this))

            itemView.findViewById<ImageView>(R.id.iv_three_dot).setOnClickListener {
                val item = adapter.tracks[layoutPosition]
                val more = itemView.findViewById<ImageView>(R.id.iv_three_dot)
                adapter.showMoreMenu(itemView, item, more, AudioDataConfig.instance.isLocalPlayList.not())
            }

            itemView.setOnClickListener(TrackClickListener(TrackClickListener.TYPE_PLAY, this))
        }

        /**
         * owner is typed Any but is cast to TrackViewHolder in every mode. Any mode other than the
         * two constants throws.
         */
        class TrackClickListener(private val mode: Int, private val owner: Any) : View.OnClickListener {
            override fun onClick(view: View) {
                when (mode) {
                    TYPE_DELETE -> {
                        val currentTimeMillis = System.currentTimeMillis()
                        val trackViewHolder = owner as TrackViewHolder
                        // 1 秒内的重复点击不处理
                        if (currentTimeMillis - trackViewHolder.adapter.lastClickTime > 1000) {
                            trackViewHolder.adapter.clickListener?.onPositionChanged(
                                trackViewHolder.layoutPosition
                            )
                        }
                        (owner as TrackViewHolder).adapter.lastClickTime = System.currentTimeMillis()
                    }
                    TYPE_PLAY -> {
                        val trackViewHolder = owner as TrackViewHolder
                        val adapter = trackViewHolder.adapter
                        // Analytics are logged only outside playlist mode. The bundle holds the
                        // language and track title. One event name is used for reading tracks, one
                        // for dailyGodWord tracks, and a third for every other type.
                        if (!adapter.isPlaylist) {
                            val item = adapter.tracks[trackViewHolder.layoutPosition]
                            val bundle = Bundle()
                            bundle.putString(
                                "语言",
                                LocaleUtil.getLanguage()
                            )
                            bundle.putString("标题", item.title)
                            FirebaseAnalytics.getInstance(AppContextHolder.getContext())
                                .logEvent(
                                    when (item.type) {
                                        "reading" -> "音频朗读列表页点击"
                                        "dailyGodWord" -> "音频每日神话列表页点击"
                                        else -> "音频诗歌列表页点击"
                                    },
                                    bundle
                                )
                        }
                        (owner as TrackViewHolder).adapter.playTrack(owner.layoutPosition)
                    }
                    else -> throw NullPointerException()
                }
            }

            companion object {
                /**
                 * These values are passed as the mode when the clear icon and the whole row are
                 * given their listeners.
                 */
                const val TYPE_DELETE = 0
                const val TYPE_PLAY = 1
            }
        }

        companion object {
            /**
             * Must differ from the footer's view type 1 so that onCreateViewHolder builds the
             * right holder.
             */
            const val TYPE_TRACK = 0
        }
    }
}
