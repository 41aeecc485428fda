/*
 * Builds a three-dot popup of actions for one track: download, share, play video and, only for
 * tracks that are not online, delete. All setup happens in init, in a fixed order. First
 * onCreateContentView binds the four row fields from contentView. Then the track's LiveData from
 * TrackViewModel is observed, so each emission replaces track and redraws the download icon.
 * Finally the rows are tinted, dimmed and given click listeners. Each listener acts on the current
 * track, dismisses the popup and sends a more-action event.
 */
package org.ElvaNor.audio.popup

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.view2.AppUtils
import app.view2.setEnabledAlpha
import app.view2.show
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.AudioBaseMainActivity
import org.ElvaNor.audio.AudioRoom.TrackViewModel
import org.ElvaNor.audio.R
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import razerdp.custom.ThreeDotPopup
import app.audio.popup.PopupDownloadListener

/**
 * Class : AudioDetailMorePopup
 * DEFAULT_TYPE = 0
 */
class AudioDetailMorePopup(context: Activity, detailTrack: Track, isOnline: Boolean) : ThreeDotPopup(context) {

    /**
     * Replaced by every LiveData emission; the emitted value may be null, which updateDownloadIcon
     * treats as not downloaded.
     */
    var track: Track? = null
    private var activity: AudioBaseMainActivity? = null

    /**
     * Assigned in onCreateContentView, which the init block calls first; it dereferences some of
     * them with !!.
     */
    private var downloadView: TextView? = null
    private var shareView: TextView? = null
    private var playMvView: TextView? = null
    private var deleteView: TextView? = null

    companion object {
        const val DEFAULT_TYPE = 0
    }

    init {
        onCreateContentView()
        track = detailTrack
        // Unchecked cast; a context of any other type throws ClassCastException.
        activity = context as AudioBaseMainActivity
        ViewModelProvider(activity!!).get(TrackViewModel::class.java).apply {
            // Observed with the activity as owner while the popup's content view is attached to
            // a window.
            val liveTrack = getTrackByRowId(track!!.getRowId())
            val trackObserver = Observer<Track?> {
                track = it
                updateDownloadIcon()
            }
            liveTrack.observe(activity!!, trackObserver)
            // Without the removal on detach, the observer would stay registered for the activity's
            // whole lifecycle and keep writing into this popup after it is dismissed.
            contentView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    liveTrack.observe(activity!!, trackObserver)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    liveTrack.removeObserver(trackObserver)
                }
            })
        }
        updateDownloadIcon()
        // The delete row is shown only for tracks that are not online; show() is the only
        // visibility change made here.
        if (!isOnline) deleteView?.show()

        AudioMethodUtil.getInstance()
                .applyTextViewTint(deleteView!!, playMvView!!, shareView!!)

        playMvView?.run {
            var enable = false
            val videoId = track?.videoId
            // Dimmed rather than hidden: enabled only for a non-empty videoId with a deleteMark of
            // 0, so a deleteMark of 1 dims the row even when there is a video.
            if (videoId != null && videoId.isNotEmpty() && track!!.deleteMark == 0) enable = true
            setEnabledAlpha(enable)
        }
        shareView?.run {
            var enable = false
            val share = track?.share
            if (share != null && share.isNotEmpty() && track!!.deleteMark == 0) enable = true
            setEnabledAlpha(enable)
        }
        shareView?.setOnClickListener {
            a.p1 { track?.share ?: "" }
            dismiss(true)
            GAEventSendUtil.sendMoreActionEvent(1)
        }
        playMvView?.setOnClickListener {
            AudioMethodUtil.getInstance().playVideo(track!!)
            dismiss(true)
            GAEventSendUtil.sendMoreActionEvent(2)
        }
        downloadView?.setOnClickListener {
            AudioMethodUtil.getInstance().requestDownloadTrack(track!!)
            dismiss(true)
            GAEventSendUtil.sendMoreActionEvent(0)
        }
        deleteView?.setOnClickListener {
            // Shows a confirmation whose delete button is handled by PopupDownloadListener for
            // this popup, while cancel has no listener; the popup dismisses at once, without
            // waiting for the choice.
            AlertDialogBuilder(AppUtils.getActivityOrAppContext())
                    .apply {
                        setMessageText(AppUtils.getActivityOrAppContext().getString(R.string.audio_offline_delete))
                        setNegativeButtonId(R.string.app_delete,
                                PopupDownloadListener(this@AudioDetailMorePopup))
                        setNeutralButtonId(R.string.app_cancel, null)
                    }
                    .create()
                    .show()
            dismiss(true)
            // Event code 3 marks delete; 0, 1 and 2 are download, share and play video.
            GAEventSendUtil.sendMoreActionEvent(3)
        }

        // Any positive deleteMark also dims the download row; share and play video are already
        // dimmed by their deleteMark == 0 checks, so for them this repeats that state.
        if (track!!.deleteMark > 0) {
            downloadView?.setEnabledAlpha(false)
            shareView?.setEnabledAlpha(false)
            playMvView?.setEnabledAlpha(false)
        }
    }

    override fun getLayoutRes(): Int = R.layout.popup_song_detail_more

    /**
     * Called from init; it binds the four row fields by id and returns contentView.
     */
    fun onCreateContentView(): View {
        return contentView.apply {
            downloadView = findViewById<TextView>(R.id.tv_audio_detail_download)
            shareView = findViewById<TextView>(R.id.tv_audio_detail_share)
            playMvView = findViewById<TextView>(R.id.tv_audio_detail_play_mv)
            deleteView = findViewById<TextView>(R.id.tv_audio_detail_delete)
        }
    }

    /**
     * Same mapping as the dialog: 2 gives ic_downloaded, 3 gives ic_player_download_update, and
     * anything else or a null track gives ic_download; from API 17 the icon goes at the start
     * edge.
     */
    fun updateDownloadIcon() {
        when (track?.downloaded) {
            2 ->
                downloadView?.run {
                    if (Build.VERSION.SDK_INT >= 17) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_downloaded, 0, 0, 0)
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_downloaded, 0, 0, 0)
                    }
                }
            3 ->
                downloadView?.run {
                    if (Build.VERSION.SDK_INT >= 17) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_player_download_update, 0, 0, 0)
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_player_download_update, 0, 0, 0)
                    }
                }
            else ->
                downloadView?.run {
                    if (Build.VERSION.SDK_INT >= 17) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                                R.drawable.ic_download, 0, 0, 0)
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.ic_download, 0, 0, 0)
                    }
                }
        }
        // Tints again after every icon change, including each LiveData emission.
        AudioMethodUtil.getInstance()
                .applyTextViewTint(downloadView!!)
    }
}
