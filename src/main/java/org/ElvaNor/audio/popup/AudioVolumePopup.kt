/*
 * Popup with a seek bar for the music stream volume. The init block loads the maximum and the
 * current volume from AudioManager into the bar, and a new volume is written only when the user
 * releases the bar. While shown, a receiver for VOLUME_CHANGED_ACTION moves the bar to match
 * volume changes made elsewhere.
 */
package org.ElvaNor.audio.popup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import app.common.UiUtils
import app.view.util.isNightMode
import app.view2.AppUtils
import org.ElvaNor.audio.R
import razerdp.basepopup.BasePopupWindow
import androidx.core.content.ContextCompat

class AudioVolumePopup(context: Context, width: Int, height: Int) : BasePopupWindow(context, width, height), SeekBar.OnSeekBarChangeListener {

    var volumeSeekBar: AppCompatSeekBar? = null
    var audioManager: AudioManager? = null
    /**
     * Keeps the seek bar in step with volume changes made outside the popup. It is registered in
     * showPopupWindow and unregistered in onDismiss.
     */
    val volumeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Without an AudioManager the bar drops to 0.
            val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            volumeSeekBar?.progress = currentVolume
        }

    }

    fun f(): View {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_song_volume, null)
        volumeSeekBar = contentView.findViewById(R.id.bar_player_menu_volume)
        return contentView
    }

    override fun onDismiss() {
        super.onDismiss()
        // Pairs with the registration in showPopupWindow: one registration per show, one unregistration per
        // dismiss.
        context.unregisterReceiver(volumeReceiver)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Volume is set once per touch on release, since onProgressChanged does nothing; a null
        // seekBar writes 0.
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar?.progress ?: 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
    }

    override fun showPopupWindow(anchorView: View?) {
        super.showPopupWindow(anchorView)
        val intentFilter = IntentFilter().also {
            it.addAction("android.media.VOLUME_CHANGED_ACTION")
        }
        context.registerReceiver(volumeReceiver, intentFilter)
    }

    init {
        setContentView(f())
        setPopupGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
        setOutSideDismiss(true)
        setBackgroundColor(0)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        volumeSeekBar?.max = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
        val currentVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        volumeSeekBar?.progress = currentVolume
        // Night mode uses a fixed grey tint, otherwise R.color.text1.
        val textColor = if (isNightMode()) Color.parseColor("#FFA0A0A0") else ContextCompat.getColor(AppUtils.getApp(), R.color.text1)
        volumeSeekBar?.run {
            UiUtils.tintSeekBar(this, textColor)
            setOnSeekBarChangeListener(this@AudioVolumePopup)
        }
    }
}
