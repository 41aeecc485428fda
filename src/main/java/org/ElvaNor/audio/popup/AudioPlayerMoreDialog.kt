/*
 * A bottom dialog that holds the player's extra menu and a slider for music volume. initView wires
 * six menu entries to onClick and sets the slider's range and position from the STREAM_MUSIC
 * volume. onStart registers a receiver for system volume broadcasts that keeps the slider and icon
 * in step, and greys entries out based on the current track; onDetachedFromWindow unregisters that
 * receiver. A click turns the entry into an index for listener and then closes the dialog, while
 * the slider writes the volume only when a drag ends.
 */
package org.ElvaNor.audio.popup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.audio.listener.PositionListener
import app.player.remote.MusicPlayerRemote
import app.view.util.floatDpToPx
import app.view2.hide
import app.view2.setEnabledAlpha
import org.ElvaNor.audio.R

/**
 * 音乐详情界面更多弹出菜单
 */
class AudioPlayerMoreDialog(context: Context) : AudioBaseBottomDialog(context), SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Re-reads the stream volume instead of using intent extras, so every broadcast gives the
     * current value; with no AudioManager it shows 0 and deselects the icon.
     */
    private val volumeReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val volume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            val barVolume = findViewById<SeekBar>(R.id.bar_player_menu_volume)
            barVolume.progress = volume
            val ivVolume = findViewById<ImageView>(R.id.iv_audio_player_volume)
            ivVolume.isSelected = volume != 0
        }
    }

    /**
     * Receives 0 to 5 for the six entries, or -1 from onClick for any other view.
     */
    var listener: PositionListener? = null

    /**
     * Stays null until initView runs, so the receiver and onStopTrackingTouch fall back to 0 or do
     * nothing before then.
     */
    var audioManager:AudioManager?  = null  //该类管理音量相关

    init {
        // Set at construction so the findViewById lookups in initView, onStart and the receiver
        // can find their views.
        setContentView(R.layout.dialog_song_player_more)
    }

    /** Menu entries report to onClick; the bar shows and sets the music volume. */
    override fun initView() {
        for (id in intArrayOf(R.id.tv_player_menu_play_mv, R.id.tv_player_menu_lrc_change, R.id.tv_player_menu_lrc_copy,
                R.id.tv_player_menu_lrc_update, R.id.tv_player_menu_theme, R.id.tv_player_menu_font)) {
            findViewById<View>(id).setOnClickListener(this)
        }
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        findViewById<SeekBar>(R.id.bar_player_menu_volume).apply {
            // Max is set before progress because SeekBar clamps progress to the current max.
            max = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
            progress = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
            setOnSeekBarChangeListener(this@AudioPlayerMoreDialog)
        }
    }

    override fun setHalfScreenHeight() {
        // A negative value means 480dp fits inside 65% of the screen height.
        val height: Double = (floatDpToPx(480f) - screenHeight * 0.65).toDouble()
        if (height < 0) {//如果弹出菜单内容整体高度小于屏幕0.65的高度，就使用默认高度，否则计算一个距离屏幕底部的高度
            super.setHalfScreenHeight()
        } else {
            val distanceTop: Int = floatDpToPx(48f)
            val distanceBottom: Int = distanceTop / 2
            // Example with assumed pixel values: dp(480)=1440, screen 2000 and dp(48)=144 give
            // height 140 and distanceBottom 72. Then 140 % 144 = 140, 144-140-72 = -68, and
            // slideHeight = 1300+68 = 1368, minus dp(2) for the peek and full height.
            val slideHeight = (screenHeight * 0.65 - (distanceTop - (height % distanceTop).toInt() - distanceBottom)).toInt()
            setPeekHeight(slideHeight - floatDpToPx(2f))
            setHeight(slideHeight - floatDpToPx(2f))
        }
    }

    /**
     * Hides every entry except play MV; nothing in this class calls it.
     */
    fun initMenuViews() {
        findViewById<TextView>(R.id.tv_player_menu_font).hide()
        findViewById<TextView>(R.id.tv_player_menu_lrc_change).hide()
        findViewById<TextView>(R.id.tv_player_menu_lrc_copy).hide()
        findViewById<TextView>(R.id.tv_player_menu_lrc_update).hide()
        findViewById<TextView>(R.id.tv_player_menu_theme).hide()
    }

    override fun onClick(v: View?) {
        var position = -1
        when(v?.id){
            R.id.tv_player_menu_play_mv -> position = 0
            R.id.tv_player_menu_lrc_change -> position = 1
            R.id.tv_player_menu_lrc_copy -> position = 2
            R.id.tv_player_menu_lrc_update -> position = 3
            R.id.tv_player_menu_theme -> position = 4
            R.id.tv_player_menu_font -> position = 5
        }
        // The listener is told before dismiss, so it runs while the dialog is still showing.
        listener?.onPositionChanged(position)
        dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Depends on onStart having registered the receiver, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(volumeReceiver)
    }

    override fun onStart() {
        super.onStart()
        val intentFilter: IntentFilter = IntentFilter()
        // Volume broadcasts let hardware keys and other apps move the slider while the dialog is
        // open.
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION")
        context.registerReceiver(volumeReceiver, intentFilter)

        // These checks run on every start and only ever pass false to setEnabledAlpha, so an entry
        // greyed out once is never restored here.
        val track = MusicPlayerRemote.getCurrentTrack()
        if ((track.videoId.isEmpty()) //无视频播放源，置灰掉播放视频的功能
                || track.deleteMark > 0) {
            findViewById<TextView>(R.id.tv_player_menu_play_mv).setEnabledAlpha(false)
        }
        // Lyric update is greyed out for a track with downloaded == 3 played from a stream source,
        // or for any deleted track.
        if ((track.downloaded == 3
                && MusicPlayerRemote.getInstance().isStreamSource()) //置灰掉更新歌词功能
                || track.deleteMark > 0) {
            findViewById<TextView>(R.id.tv_player_menu_lrc_update).setEnabledAlpha(false)
        }
        if (track.lrcEntryList.isNullOrEmpty()) { //没有歌词，置灰掉复制歌词功能
            findViewById<TextView>(R.id.tv_player_menu_lrc_copy).setEnabledAlpha(false)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // The volume is written only on release, and FLAG_REMOVE_SOUND_AND_VIBRATE stops the
        // change from making its usual sound or vibration; a null bar sets 0.
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC,seekBar?.progress?:0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE)
    }

}
