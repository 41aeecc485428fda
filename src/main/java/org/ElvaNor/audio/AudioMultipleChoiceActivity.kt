/*
 * Lets the user pick several audio tracks at once and then download them or delete them. initViews
 * loads the track list from AudioMethodUtil and indexes it by rowId in trackMap. onResume hands
 * the same list to the adapter and refreshes the adapter's checked entries. The adapter reports
 * selection changes through onCompleted, which recounts the checked tracks and updates the
 * select-all label, the checkbox and both buttons. Between onStart and onStop, EventBus
 * download-status events update the shown Track objects in place.
 */
package org.ElvaNor.audio

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import d0.m.t.a.p.m.b1.a
import kotlinx.android.synthetic.main.activity_audio_multiple_choice.*
import app.view2.activityOrAppContext
import app.view2.setEnabledAlpha
import app.view2.show
import org.ElvaNor.arch.api.entity.Track
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.audio.Adapter.AudioMultipleChoiceAdapter
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import org.ElvaNor.audio.config.AudioDataConfig
import app.data.track.holder.PlayRequest
import app.audio.listener.CompletionListener
import app.storage.DeleteDownloadsClickListener
import org.ElvaNor.base.BaseActivity
import app.common.LocaleUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.theme.registry.ThemeAware

@ThemeAware
class AudioMultipleChoiceActivity : BaseActivity(), CompletionListener {
    /**
     * initViews replaces this list, and onResume passes the same reference to the adapter as its
     * tracks.
     */
    private var trackList: ArrayList<Track> = ArrayList()
    private val audioMultipleChoiceAdapter by lazy {
        AudioMultipleChoiceAdapter()
    }
    /**
     * Holds the checked count from the last onCompleted call; the select-all click compares it to
     * trackList.size to choose between selecting all and clearing.
     */
    private var selectedCount = DEFAULT_VALUE
    /**
     * If two tracks share a rowId, the later one in the list wins.
     */
    private val trackMap = HashMap<String, Track>() // key:rowId

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    override fun getLayoutResId() = R.layout.activity_audio_multiple_choice

    override fun initViews() {
        // The Kotlin cast throws ClassCastException unless the returned list really is an
        // ArrayList.
        trackList = AudioMethodUtil.getInstance().tracks as ArrayList<Track>
        // Clearing first keeps entries from an earlier list from staying in the map.
        trackMap.clear()
        for (track in trackList) {
            trackMap[track.rowId] = track
        }
    }

    override fun initData() {
        // The delete button is shown only for a local playlist; otherwise it keeps its layout
        // visibility.
        if(AudioDataConfig.getInstance().isLocalPlayList) iv_delete.show()

        iv_cancel.setOnClickListener{
            finish()
        }

        iv_download.setOnClickListener{
            //下載選取項目
            AudioMethodUtil.getInstance().requestDownloadTracks(
                audioMultipleChoiceAdapter.getCheckedTrackList())
            val bundle = Bundle()
            bundle.putString("\u8bed\u8a00", LocaleUtil.getLanguage())
            FirebaseAnalytics.getInstance(activityOrAppContext)
                .logEvent("\u97f3\u9891\u5217\u8868\u591a\u9009\u9875\u4e0b\u8f7d", bundle)
        }

        iv_delete.setOnClickListener{
            //刪除選取項目
            AudioMethodUtil.getInstance()
            // With an empty selection no dialog opens, but the analytics event below is still
            // logged.
            val selectTrackList = audioMultipleChoiceAdapter.getCheckedTrackList()
            if (selectTrackList.isNotEmpty()) {
                val message: String
                // One selected track picks the single-track message; two or more pick the summed
                // message.
                message = if (selectTrackList.size == 1) {
                    activityOrAppContext.getString(R.string.audio_delete_message_one)
                } else {
                    activityOrAppContext.getString(R.string.audio_delete_message_sum)
                }
                AlertDialogBuilder(activityOrAppContext).apply {
                    setMessageText(message)
                    // Deletion runs only from the negative button, through
                    // DeleteDownloadsClickListener with the selected list; the neutral button has
                    // no listener.
                    setNegativeButtonId(
                        R.string.app_delete,
                        DeleteDownloadsClickListener(selectTrackList)
                    )
                    setNeutralButtonId(R.string.app_cancel, null)
                    positiveButtonColor =
                        ContextCompat.getColor(activityOrAppContext, R.color.mark3)
                    create().show()
                }
            }
            val bundle = Bundle()
            bundle.putString("\u8bed\u8a00", LocaleUtil.getLanguage())
            FirebaseAnalytics.getInstance(activityOrAppContext)
                .logEvent("\u97f3\u9891\u5217\u8868\u591a\u9009\u9875\u5220\u9664", bundle)
        }

        cb_select_all.setOnClickListener{
            // Example: with 10 tracks and 4 selected, 4 < 10, so every adapter track is checked;
            // with 10 selected, the checks are cleared.
            if (selectedCount < trackList.size) {
                // 全選
                audioMultipleChoiceAdapter.run {
                    checkedTracks.clear()
                    for(track in tracks){
                        checkedTracks[track.rowId] = track
                    }
                }
            } else {
                // 取消全選
                audioMultipleChoiceAdapter.checkedTracks.clear()
            }
            // Called here so the count, label and buttons reflect the bulk change before the list
            // redraws.
            onCompleted()
            audioMultipleChoiceAdapter.notifyDataSetChanged()
        }

        updateSelectAllText(DEFAULT_VALUE)
        setButtonEnabled(iv_download, false)
        setButtonEnabled(iv_delete, false)
    }


    /**
     * Both branches tint the drawable with SRC_IN, using the main color when enabled and icon_tint
     * when disabled, and set the enabled alpha.
     */
    private fun setButtonEnabled(btn: ImageView, isEnable: Boolean) {
        if (isEnable) {
            btn.setEnabledAlpha(true)
            btn.drawable.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(btn.context, R.color.main), PorterDuff.Mode.SRC_IN)
        } else {
            btn.drawable.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(btn.context, R.color.icon_tint), PorterDuff.Mode.SRC_IN)
            btn.setEnabledAlpha(false)
        }
    }

    private fun updateSelectAllText(selectedSize: Int) {
        cb_select_all.text =
            a.a1(
                R.plurals.audio_select,
                selectedSize
            )
    }

    override fun onCompleted() {
        val selectedSize = audioMultipleChoiceAdapter.getCheckedTrackList().size
        selectedCount = selectedSize
        updateSelectAllText(selectedSize)
        // The checkbox is checked once the count reaches the list size; an empty list with nothing
        // selected also counts as checked.
        cb_select_all.isChecked = selectedSize >= trackList.size
        // A count of zero disables both buttons.
        if (selectedSize != DEFAULT_VALUE) {
            setButtonEnabled(iv_download, true)
            setButtonEnabled(iv_delete, true)

            // Download stays enabled only if at least one selected track is still on the server
            // (deleteMark 0).
            var hasDownloaded = false
            val selectTrackList = audioMultipleChoiceAdapter.getCheckedTrackList()
            for (track in selectTrackList) {
                // If every selected track has a nonzero deleteMark, download is switched off again
                // while delete stays enabled.
                if (track.deleteMark == DEFAULT_VALUE) {
                    hasDownloaded = true
                    break
                }
            }
            if (!hasDownloaded) {
                setButtonEnabled(iv_download, false)
            }
        } else {
            setButtonEnabled(iv_download, false)
            setButtonEnabled(iv_delete, false)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayRequest) {
        // Only index 5 is handled, and other indices are ignored.
        when (event.index) {
            // 下載檔案狀態更新
            5 -> {
                // A null event track or an unknown rowId does nothing. Otherwise the fields are
                // copied into the stored Track, so the adapter's shared object shows the new
                // state.
                trackMap[
                    event.track?.rowId
                ]?.let {
                    event.track?.let { track ->
                        it.downloaded = track.downloaded
                        it.offlineTitle = track.offlineTitle
                        it.offlineName = track.offlineName
                        audioMultipleChoiceAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter and its select listener are attached only on the first resume.
        if (recycler_view.adapter == null) {
            recycler_view.adapter = audioMultipleChoiceAdapter
            audioMultipleChoiceAdapter.setOnSelectListener(this)
        }
        with(audioMultipleChoiceAdapter) {
            tracks = trackList
            // Checked entries are pointed at the current Track objects for the same rowId; entries
            // whose rowId is not in trackList stay unchanged.
            for (track in trackList) {
                if (checkedTracks.containsKey(track.rowId)) {
                    checkedTracks[track.rowId] = track
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
