/*
 * Audio settings screen with three option rows and a cache-download switch. One click listener
 * class, chosen by an index, handles all three rows: it opens a storage choice dialog or screen,
 * the timer screen, or the download queue. The switch is guarded by the storage-write permission.
 * While started, the activity is the sleep timer's duration listener, so remaining time is pushed
 * into the label. onResume re-reads the timer and config singletons so the label and switch match
 * their state.
 */
package org.ElvaNor.audio

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View

import kotlinx.android.synthetic.main.activity_audio_setting.*

import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.SongHelper.AudioMethodUtil
import app.storage.SleepTimer as MusicQuitTimer
import org.ElvaNor.audio.config.AudioDataConfig
import app.audio.listener.DurationListener
import app.audio.popup.StorageSelectDialog
import org.ElvaNor.base.BaseActivity

import app.util.CommonUtils
import app.view.util.floatDpToPx
import app.view2.ActivityUtils
import app.view2.PermissionRequest
import app.view2.hide

class AudioSettingActivity : BaseActivity(), DurationListener {
    override fun getLayoutResId(): Int = R.layout.activity_audio_setting

    override fun initViews() {
    }

    override fun initData() {
        tv_audio_download_path.setOnClickListener(OptionClickListener(0, this))
        ll_audio_timing.setOnClickListener(OptionClickListener(1, this))
        tv_download_manager.setOnClickListener(OptionClickListener(2, this))
        // With the permission, every toggle is saved. Without it, turning on is undone and a
        // permission request starts. Turning off without the permission saves nothing.
        switch_cache_download.setOnCheckedChangeListener { switch, isChecked ->
            if (PermissionRequest.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AudioDataConfig.instance.setIsCacheDownload(switch_cache_download.isChecked)
            } else if (isChecked) {
                // This reset runs the listener again with isChecked false; with the permission
                // still missing that pass does nothing.
                switch.isChecked = false
                PermissionRequest(Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(object : PermissionRequest.PermissionCallback {
                    override fun onGranted() {
                        // Setting true here also runs the listener again, which now sees the
                        // permission and stores the value as well.
                        switch.isChecked = true
                        GAEventSendUtil.sendAudioSettingEvent(1)
                        AudioDataConfig.instance.setIsCacheDownload(switch_cache_download.isChecked)
                    }

                    override fun onDenied() {
                        switch.isChecked = false
                    }
                }).request()
            }
        }
    }

    fun showTimeRemain(timeRemain: Long) {
        // Zero means no timer is running, so the "not open" text is shown instead of a formatted
        // "0" duration.
        if (timeRemain == 0L) {
            tv_time_remain.setText(R.string.audio_timing_no_open)
        } else {
            tv_time_remain.text = AudioMethodUtil.instance.formatDuration(timeRemain)
        }
    }

    override fun onResume() {
        super.onResume()
        // When the close option is the timer's selected button, the label reads "not open"
        // whatever time value is still stored.
        if (MusicQuitTimer.getInstance().selectedBtnId == R.id.btn_close_timing) {
            tv_time_remain.setText(R.string.audio_timing_no_open)
        } else {
            showTimeRemain(MusicQuitTimer.getInstance().time)
        }
        // If this changes the switch state, the listener set in initData runs. A saved true with
        // the permission revoked is then undone and triggers a permission request.
        switch_cache_download.setChecked(AudioDataConfig.instance.isCacheDownload)
    }

    override fun onStart() {
        super.onStart()
        MusicQuitTimer.getInstance().durationListener = this
    }

    override fun onStop() {
        super.onStop()
        // The listener is cleared only if it is still this activity, so a screen that registered
        // after it stays hooked.
        if (MusicQuitTimer.getInstance().durationListener === this) MusicQuitTimer.getInstance().durationListener = null
    }

    override fun onDurationChanged(timeRemain: Long) {
        showTimeRemain(timeRemain)
    }

    /**
     * type 0 is storage, 1 is timing and 2 is the download queue. The owner must be an
     * AudioSettingActivity for the casts in types 1 and 2 and in the non-dialog storage branch.
     */
    class OptionClickListener(private val type: Int, private val owner: Any) : View.OnClickListener {
        override fun onClick(view: View) {
            when (type) {
                0 -> {
                    // In the dialog path, the dialog's widget fields are filled from an inflated
                    // layout. The StorageSelectDialog itself is set as click listener on both
                    // radios and both info rows.
                    if (CommonUtils.useStorageDialog()) {
                        val storageSelectDialog = StorageSelectDialog()
                        // The dialog's context is the topmost activity, not the owner passed in.
                        val activity = ActivityUtils.getTopActivity()
                        val rootView = LayoutInflater.from(activity).inflate(R.layout.activity_audio_storage_setting, null)
                        storageSelectDialog.externalRadio = rootView.findViewById(R.id.rb_external)
                        storageSelectDialog.sdCardRadio = rootView.findViewById(R.id.rb_sdCard)
                        storageSelectDialog.externalInfoLayout = rootView.findViewById(R.id.rl_external_info)
                        storageSelectDialog.sdCardInfoLayout = rootView.findViewById(R.id.rl_sdCard_info)
                        storageSelectDialog.externalCapacityText = rootView.findViewById(R.id.tv_external_space)
                        storageSelectDialog.sdCardCapacityText = rootView.findViewById(R.id.tv_sdCard_space)
                        storageSelectDialog.externalProgress = rootView.findViewById(R.id.pb_external_space)
                        storageSelectDialog.sdCardProgress = rootView.findViewById(R.id.pb_sdCard_space)
                        storageSelectDialog.externalRadio?.setOnClickListener(storageSelectDialog)
                        storageSelectDialog.sdCardRadio?.setOnClickListener(storageSelectDialog)
                        storageSelectDialog.externalInfoLayout?.setOnClickListener(storageSelectDialog)
                        storageSelectDialog.sdCardInfoLayout?.setOnClickListener(storageSelectDialog)
                        val dialog = AlertDialogBuilder(activity).apply { setView(rootView) }.create()
                        if (dialog.window != null) {
                            dialog.window!!.decorView.rootView.background = ColorDrawable(Color.TRANSPARENT)
                        }
                        storageSelectDialog.selectedPath = AudioDataConfig.instance.storagePath
                        // With exactly one storage, external is checked and the SD card row is
                        // hidden.
                        if (storageSelectDialog.storageList != null && storageSelectDialog.storageList!!.size == 1) {
                            storageSelectDialog.externalRadio?.isChecked = true
                            storageSelectDialog.externalCapacityText?.text = storageSelectDialog.getCapacityInfo(0)
                            // The bar shows the free share: a usage of 30 gives progress 70.
                            storageSelectDialog.externalProgress?.progress = 100 - storageSelectDialog.getUsagePercent(0)
                            storageSelectDialog.sdCardInfoLayout?.hide()
                        } else {
                            // With two or more storages, only indices 0 and 1 are shown. A null or
                            // empty list leaves both radios as the layout set them, and the dialog
                            // is still shown.
                            if ((storageSelectDialog.storageList?.size ?: 0) > 1) {
                                storageSelectDialog.externalCapacityText?.text = storageSelectDialog.getCapacityInfo(0)
                                storageSelectDialog.sdCardCapacityText?.text = storageSelectDialog.getCapacityInfo(1)
                                storageSelectDialog.externalProgress?.progress = 100 - storageSelectDialog.getUsagePercent(0)
                                storageSelectDialog.sdCardProgress?.progress = 100 - storageSelectDialog.getUsagePercent(1)
                                // An empty saved path or one equal to the first storage selects the external storage
                                if (!storageSelectDialog.selectedPath.isNullOrEmpty() && storageSelectDialog.selectedPath != storageSelectDialog.storageList!![0].path) {
                                    // A saved path that matches neither storage changes neither
                                    // radio.
                                    if (storageSelectDialog.selectedPath == storageSelectDialog.storageList!![1].path) {
                                        storageSelectDialog.externalRadio?.isChecked = false
                                        storageSelectDialog.sdCardRadio?.isChecked = true
                                    }
                                } else {
                                    storageSelectDialog.externalRadio?.isChecked = true
                                    storageSelectDialog.sdCardRadio?.isChecked = false
                                }
                            }
                        }
                        dialog.show()
                    } else {
                        (owner as AudioSettingActivity).startActivity(Intent(owner, StorageSettingActivity::class.java))
                    }
                    // The storage event is sent whether the dialog or the storage screen was used.
                    GAEventSendUtil.sendAudioSettingEvent(4)
                }
                1 -> {
                    (owner as AudioSettingActivity).startActivity(Intent(owner, AudioTimingActivity::class.java))
                    GAEventSendUtil.sendAudioSettingEvent(2)
                }
                2 -> {
                    (owner as AudioSettingActivity).startActivity(Intent(owner, DownloadQueueActivity::class.java))
                    GAEventSendUtil.sendAudioSettingEvent(0)
                }
            }
        }
    }
}
