/*
 * Bottom dialog listing AudioTheme entries from AudioDataSource in a RecyclerView. The init block
 * sizes the dialog and attaches an AudioThemeAdapter. onStart asks for a server refresh and
 * registers on EventBus, so a PlayQueue event delivered on the main thread reloads the themes and
 * scrolls to the selected one. onDetachedFromWindow unregisters and reports the selected theme's
 * colours through GAEventSendUtil.
 */
package org.ElvaNor.audio.popup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.track.holder.PlayQueue
import app.view.util.floatDpToPx
import d0.m.t.a.p.m.b1.a
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.min
import org.ElvaNor.arch.api.entity.AudioTheme
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.audio.Adapter.AudioThemeAdapter
import org.ElvaNor.audio.AudioPlayerActivity
import org.ElvaNor.audio.AudioRoom.AudioDataSource
import org.ElvaNor.audio.R
import org.greenrobot.eventbus.ThreadMode
import v.a0.b

class AudioThemeDialog(audioPlayerActivity: AudioPlayerActivity) : AudioBaseBottomDialog(audioPlayerActivity) {

    var themeAdapter: AudioThemeAdapter? = null
    var themes: List<AudioTheme>? = null
    var itemHeight = 0

    fun scrollToSelectedTheme() {
        // scrollToPosition is called for every theme with selected == 1 in list order, so the last such theme
        // gets the final call.
        themes?.forEach { theme ->
            if (theme.selected == 1) {
                (findViewById<RecyclerView>(R.id.rv_audio_theme).layoutManager as LinearLayoutManager).scrollToPosition(themes!!.indexOf(theme))
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Both registration and unregistration check isRegistered, so repeated onStart calls
        // register once and a dialog never registered is left alone.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        val currentTheme: AudioTheme? = themeAdapter?.let{
            val currentPos = it.selectedPosition
            // A selectedPosition of -1 or beyond the list yields no theme and no event.
            if (currentPos > -1 && currentPos < it.themes.size) it.themes[it.selectedPosition]
            else null
        }
        currentTheme?.run {
            GAEventSendUtil.sendEventAudioThemeClick(colorStart, colorEnd)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PlayQueue) {
        AudioDataSource.instance.themes.also {
            themes = it
            // The adapter gets the same list, cast to ArrayList, and redraws in full.
            themeAdapter?.run { themes = it as ArrayList<AudioTheme>; notifyDataSetChanged() }
        }
        scrollToSelectedTheme()
    }

    override fun onStart() {
        super.onStart()
        AudioDataSource.instance.refreshAudioThemeServer()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

    }

    override fun show() {
        super.show()
        // minimumHeight is set to the computed item height only when a.z0() returns true.
        if(a.z0())
         findViewById<RecyclerView>(R.id.rv_audio_theme).minimumHeight = itemHeight
    }


    init {
        val accW: Int = b.I()
        val accH: Int = b.H()
        // Width is the smaller of b.I() and b.H() minus 208 dp.
        dialogWidth = min(accW, accH) - floatDpToPx(208.0f)

        // Integer maths left to right: with dialogWidth 1000 px and 120 dp = 360 px, (640 / 4) =
        // 160, then 160 * 16 / 5 = 512; dividing by 4 first truncates.
        val itemW =
            (dialogWidth - floatDpToPx(120.0f)) / 4 * 16 / 5
        // Continuing the example with 48 dp = 144 px, itemHeight is 656 px.
        itemHeight = floatDpToPx(48.0f) + itemW

        themes = AudioDataSource.instance.themes
        themeAdapter = AudioThemeAdapter(R.layout.item_audio_theme, themes as ArrayList<AudioTheme>)
        setContentView(R.layout.dialog_audio_theme)
        findViewById<RecyclerView>(R.id.rv_audio_theme).adapter = themeAdapter
    }

}
