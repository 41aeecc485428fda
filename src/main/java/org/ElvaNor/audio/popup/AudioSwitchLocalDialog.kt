/*
 * Bottom dialog with two options, tv_online_audio and tv_locale_audio, wired to
 * SwitchLocalClickListener with index 0 and 1. The init block copies isLocalPlayList from the
 * AudioDataConfig singleton into online, creating the singleton first if absent. show() inflates a
 * fresh layout, calls super.show(), then tints the two options in opposite colours according to
 * online.
 */
package org.ElvaNor.audio.popup

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.widget.TextView
import androidx.annotation.ColorRes
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import unnamed.SwitchLocalClickListener
import androidx.core.content.ContextCompat

class AudioSwitchLocalDialog(context: Context) : AudioBaseBottomDialog(context) {

    var online: Boolean

    init {
        if (AudioDataConfig.Companion.mInstance == null) {
            AudioDataConfig.Companion.mInstance = AudioDataConfig()
        }
        online = (AudioDataConfig.Companion.mInstance
                ?: throw NullPointerException("null cannot be cast to non-null type org.ElvaNor.audio.config.AudioDataConfig")).isLocalPlayList
    }

    /**
     * Sets the text colour and an SRC_IN filter of the same colour on every non-null compound
     * drawable; it looks up tv_online_audio, so it only works once content is set.
     */
    fun tintTextView(textView: TextView, @ColorRes color:Int) {
        val viewContext =findViewById<TextView>(R.id.tv_online_audio)!!.context
        val colorFilter =PorterDuffColorFilter(ContextCompat.getColor(viewContext, color), PorterDuff.Mode.SRC_IN)
        textView.setTextColor(context.resources.getColor(color))
        textView.compoundDrawables.forEach{d ->
            d?.colorFilter = colorFilter
        }
    }

    override fun show() {
        LayoutInflater.from(context).inflate(R.layout.popup_switch_local, null).also {
            it.findViewById<TextView>(R.id.tv_online_audio)?.setOnClickListener(SwitchLocalClickListener(0, this))
            it.findViewById<TextView>(R.id.tv_locale_audio)?.setOnClickListener(SwitchLocalClickListener(1, this))

            setContentView(it)
        }
        super.show()
        // Tinting comes after setContentView and super.show() because findViewById searches that
        // content; the !! throws if the layout has no such id.
        findViewById<TextView>(R.id.tv_online_audio)!!.apply {
            tintTextView(this,if(online) R.color.icon_tint else R.color.main)
        }
        findViewById<TextView>(R.id.tv_locale_audio)!!.apply {
            tintTextView(this,if(online) R.color.main else R.color.icon_tint)
        }
    }
}
