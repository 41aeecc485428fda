/*
 * Shows a list of tracks with a checkbox each, for choosing several at once. The selection lives
 * in checkedTracks, keyed by rowId, rather than in the views, so onBindViewHolder can restore each
 * checkbox after recycling. A row click toggles both the checkbox and the map, then calls the
 * select listener. The download status icon depends on the track's downloaded code and on an
 * offline flag read once at construction.
 */
package org.ElvaNor.audio.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.view2.hide
import app.view2.isHide
import app.view2.show
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import app.audio.listener.CompletionListener
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder

class AudioMultipleChoiceAdapter : RecyclerView.Adapter<AudioMultipleChoiceAdapter.TrackViewHolder>() {
    /**
     * Replacing this list does not notify the adapter; the caller must refresh it.
     */
    var tracks = arrayListOf<Track>()
    /**
     * Read once in init, so a later change in AudioDataConfig does not reach an existing adapter.
     */
    private val offlineMode: Boolean
    /**
     * Keyed by rowId, so two tracks sharing a rowId count as one selection.
     */
    val checkedTracks = HashMap<String, Track>()
    private var selectListener: CompletionListener? = null
    /**
     * The returned order follows HashMap iteration, not the order of tracks.
     */
    fun getCheckedTrackList(): ArrayList<Track> {
        val values = arrayListOf<Track>()
        checkedTracks.forEach { (_, track) -> values.add(track) }
        return values
    }

    init {
        offlineMode = AudioDataConfig.getIns().isLocalPlayList
    }

    override fun getItemCount() = tracks.size

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val track = tracks[position]
        // A downloaded code of 2 or offline mode shows offlineTitle; otherwise the normal title is
        // shown.
        holder.itemView.findViewById<TextView>(R.id.tv_audio_title).text = if (track.downloaded == 2 || offlineMode) track.offlineTitle else track.title
        holder.itemView.findViewById<TextView>(R.id.tv_audio_type).text = track.albumTitle
        val offline = offlineMode
        when (track.downloaded) {
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_download_status).show()
                holder.itemView.findViewById<ImageView>(R.id.iv_download_status).setImageResource(R.drawable.ic_download_complete)
            }
            3 -> {
                holder.itemView.findViewById<ImageView>(R.id.iv_download_status).show()
                holder.itemView.findViewById<ImageView>(R.id.iv_download_status).setImageResource(R.drawable.ic_download_update)
            }

            else -> {
                // Code 4 shows an icon only in offline mode; every other case hides it, because a
                // recycled row may still show an icon from its previous track.
                if (track.downloaded == 4 && offline) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_download_status).show()
                    holder.itemView.findViewById<ImageView>(R.id.iv_download_status).setImageResource(R.drawable.ic_download_loss)
                } else {
                    if (!holder.itemView.findViewById<ImageView>(R.id.iv_download_status).isHide()) {
                        holder.itemView.findViewById<ImageView>(R.id.iv_download_status).hide()
                    }
                }
            }
        }
        // Set on every bind, because a recycled checkbox keeps the state of the track it showed
        // before.
        holder.itemView.findViewById<CheckBox>(R.id.cb_choose).isChecked =
            checkedTracks.contains(tracks[holder.layoutPosition].rowId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_audio_multiple_choice,parent,false)
        return TrackViewHolder(itemView)
    }

    inner class TrackViewHolder(itemView: View) : ScreenViewHolder(itemView) {
        init {
            // Clicking anywhere in the row toggles it, and the map and checkbox change together so
            // a later rebind shows the same state.
            itemView.setOnClickListener {
                val track = tracks[layoutPosition]
                val checkbox = itemView.findViewById<CheckBox>(R.id.cb_choose)
                if (checkbox.isChecked) {
                    itemView.findViewById<CheckBox>(R.id.cb_choose).isChecked = false
                    checkedTracks.remove(track.rowId)
                } else {
                    itemView.findViewById<CheckBox>(R.id.cb_choose).isChecked = true
                    checkedTracks[track.rowId] = track
                }
                // Called after every toggle, whether a track was added or removed.
                selectListener?.onCompleted()
            }
        }
    }

    /**
     * Passing null removes the listener, and clicks then only change the selection.
     */
    fun setOnSelectListener(completionListener : CompletionListener?) {
        selectListener = completionListener
    }
}
