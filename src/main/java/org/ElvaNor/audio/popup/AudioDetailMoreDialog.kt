/*
 * Shows a bottom dialog of actions for one track: share, play video and download rows, each of
 * which runs its action on the current track, dismisses the dialog and sends a more-action event.
 * The track passed in is replaced whenever the LiveData from TrackViewModel.getTrackByRowId emits,
 * and each emission redraws the download icon through updateDownloadIcon. initView creates that
 * LiveData and registers the observer. After that, onStart adds the observer and onStop removes
 * it; before initView runs, both do nothing because trackLiveData is null.
 */
package org.ElvaNor.audio.popup

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.AudioBaseMainActivity
import org.ElvaNor.audio.AudioRoom.TrackViewModel
import org.ElvaNor.audio.R
import org.ElvaNor.audio.SongHelper.AudioMethodUtil

/**
 * Class : AudioDetailMoreDialog
 * DEFAULT_TYPE = 0
 */
class AudioDetailMoreDialog(context: Activity, detailTrack: Track, isOnline: Boolean) : AudioBaseBottomDialog(context) {

    companion object {
        const val DEFAULT_TYPE = 0
    }

    /**
     * Starts as the constructor's track and is overwritten by trackObserver, so every action reads
     * the latest stored row rather than the one first shown.
     */
    var track: Track? = null
    var activity: AudioBaseMainActivity? = null
    var isOnline: Boolean = false
    init {
        track = detailTrack
        this.isOnline = isOnline
        // Unchecked cast: a context that is not an AudioBaseMainActivity throws ClassCastException
        // here, before any view is set up.
        activity = context as AudioBaseMainActivity
    }

    private val trackObserver = Observer<Track> {
        track = it
        updateDownloadIcon()
    }
    private var trackLiveData: LiveData<Track>? = null

    override fun onStart() {
        super.onStart()
        // trackLiveData is null until initView assigns it, so a start before that registers
        // nothing.
        trackLiveData?.observe(activity!!, trackObserver)
    }

    override fun onStop() {
        trackLiveData?.removeObserver(trackObserver)
        super.onStop()
    }

    override fun initView() {
        // Sets the icon from the constructor's track; later changes arrive through trackObserver.
        updateDownloadIcon()

        val textViewArray = arrayOf(
                findViewById<TextView>(R.id.tv_audio_detail_delete),
                findViewById<TextView>(R.id.tv_audio_detail_play_mv),
                findViewById<TextView>(R.id.tv_audio_detail_share)
        )
        AudioMethodUtil.getInstance().applyTextViewTint(*textViewArray)

        findViewById<TextView>(R.id.tv_audio_detail_share).run {
            var enable = false
            val share = track?.share
            // Visible only when share is non-empty and deleteMark is 0; for example, a share of
            // "x" with a deleteMark of 1 hides the row.
            if (share != null && share.isNotEmpty() && track!!.deleteMark == 0) enable = true
            visibility = if (enable) View.VISIBLE else View.GONE
            setOnClickListener(AudioDetailMoreDialogShareListener(this@AudioDetailMoreDialog))
        }
        findViewById<TextView>(R.id.tv_audio_detail_play_mv).run {
            var enable = false
            val videoId = track?.videoId
            if (videoId != null && videoId.isNotEmpty() && track!!.deleteMark == 0) enable = true
            visibility = if (enable) View.VISIBLE else View.GONE
            setOnClickListener {
                AudioMethodUtil.getInstance().playVideo(track!!)
                dismiss()
                // Event codes used by these popups: 0 download, 1 share, 2 play video, 3 delete.
                GAEventSendUtil.sendMoreActionEvent(2)
            }
        }
        findViewById<TextView>(R.id.tv_audio_detail_download).run {
            visibility = View.GONE
            setOnClickListener {
                AudioMethodUtil.getInstance().requestDownloadTrack(track!!)
                dismiss()
                GAEventSendUtil.sendMoreActionEvent(0)
            }
        }

        // If the view-model lookup or track!!.rowId throws, runCatching swallows it and
        // trackLiveData stays null, which leaves onStart and onStop with nothing to register or
        // remove.
        activity!!.run {
            ViewModelProvider(this).get(TrackViewModel::class.java)
                    .runCatching {
                        // The observer is tied to the activity's lifecycle, and is removed when
                        // the dialog stops and added again when it starts.
                        trackLiveData = getTrackByRowId(track!!.rowId).also { it.observe(this@run, trackObserver) }
                    }
        }
    }

    fun updateDownloadIcon() {
        // Maps the downloaded state to an icon: 2 gives ic_downloaded, 3 gives
        // ic_player_download_update, and anything else, including a null track, gives ic_download.
        when (track?.downloaded) {
            2 ->
                findViewById<TextView>(R.id.tv_audio_detail_download).run {
                    // From API 17 the relative setter puts the icon at the start edge, which
                    // follows the layout direction; older versions only have the left-edge setter.
                    if (Build.VERSION.SDK_INT >= 17) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_downloaded, 0, 0, 0)
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_downloaded, 0, 0, 0)
                    }
                }
            3 ->
                findViewById<TextView>(R.id.tv_audio_detail_download).run {
                    if (Build.VERSION.SDK_INT >= 17) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_player_download_update, 0, 0, 0)
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_player_download_update, 0, 0, 0)
                    }
                }
            else ->
                findViewById<TextView>(R.id.tv_audio_detail_download).run {
                    if (Build.VERSION.SDK_INT >= 17) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_download, 0, 0, 0)
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_download, 0, 0, 0)
                    }
                }
        }
        // Tint is applied again after each icon swap, both from initView and on every LiveData
        // emission.
        AudioMethodUtil.getInstance()
                .applyTextViewTint(findViewById<TextView>(R.id.tv_audio_detail_download))
    }
}
