/*
 * Three-dot popup offering the same two options as AudioSwitchLocalDialog, handling clicks through
 * its nested ClickListener. f() builds the content and keeps both text views, init reads
 * isLocalPlayList into online, and showPopupWindow tints the options from online. A click stores
 * the flag in both online and AudioDataConfig, dismisses the popup and posts PlayRequest(3) on the
 * default EventBus.
 */
package org.ElvaNor.audio.popup

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import app.data.track.holder.PlayRequest
import org.greenrobot.eventbus.EventBus
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import razerdp.custom.ThreeDotPopup
import androidx.core.content.ContextCompat

class AudioSwitchLocalPopup(context: Context) : ThreeDotPopup(context) {
    // Set by f(), which ThreeDotPopup's constructor calls before this class initialises.
    lateinit var onlineTextView: TextView
    lateinit var localTextView: TextView
    var online: Boolean

    /**
     * The view is built in f() through createPopupById instead of from this resource.
     */
    override fun getLayoutRes(): Int {
        return 0
    }

    override fun f(): View {
        return createPopupById(R.layout.popup_switch_local).also {
            onlineTextView = it.findViewById(R.id.tv_online_audio)
            localTextView = it.findViewById(R.id.tv_locale_audio)
            it.background = it.resources.getDrawable(R.drawable.bg_popup_b16)
            // localTextView gets index 0 and onlineTextView index 1.
            localTextView?.setOnClickListener(ClickListener(0, this))
            onlineTextView?.setOnClickListener(ClickListener(1, this))
        }
    }

    override fun showPopupWindow(anchorView: View?) {
        super.showPopupWindow(anchorView)
        // With online true the online option takes icon_tint and the local option main; with false
        // the colours swap.
        onlineTextView?.run {
            tintTextView(this, if (online) R.color.icon_tint else R.color.main)
            tintTextView(localTextView!!, if (online) R.color.main else R.color.icon_tint)
        }
    }

    fun tintTextView(textView: TextView, @ColorRes color:Int) {
        // The colour is resolved with the text view's context, while the text colour uses the
        // popup's context resources.
        val viewContext =onlineTextView!!.context
        val colorFilter =PorterDuffColorFilter(ContextCompat.getColor(viewContext, color), PorterDuff.Mode.SRC_IN)
        textView.setTextColor(context.resources.getColor(color))
        textView.compoundDrawables.forEach{d ->
            d?.colorFilter = colorFilter
        }
    }

    // index 0 switches to the local list, index 1 to the online list
    class ClickListener(private var index :Int, private var popup:AudioSwitchLocalPopup):View.OnClickListener{
        override fun onClick(v: View?) {
            // Index 0 sets both online and isLocalPlayList to true, index 1 sets both to false, so
            // the popup field and the config always agree after a click.
            when (index) {
                0 -> {
                    popup.online = true
                    // The singleton is created on first use at each access site, so whichever runs
                    // first builds it.
                    if (AudioDataConfig.Companion.mInstance == null) {
                        AudioDataConfig.Companion.mInstance = AudioDataConfig()
                    }
                    (AudioDataConfig.Companion.mInstance
                        ?: throw NullPointerException("null cannot be cast to non-null type org.ElvaNor.audio.config.AudioDataConfig")).isLocalPlayList =
                        true
                    // Both options follow the same order: store the flag, call popup.dismiss(true), then
                    // pass PlayRequest(3) to EventBus.getDefault().post.
                    popup.dismiss(true)
                    EventBus.getDefault().post(PlayRequest(3))
                }
                1 -> {
                    run {
                        popup.online = false
                        if (AudioDataConfig.Companion.mInstance == null) {
                            AudioDataConfig.Companion.mInstance = AudioDataConfig()
                        }
                        (AudioDataConfig.Companion.mInstance
                            ?: throw NullPointerException("null cannot be cast to non-null type org.ElvaNor.audio.config.AudioDataConfig")).isLocalPlayList =
                            false
                        popup.dismiss(true)
                        EventBus.getDefault().post(PlayRequest(3))
                    }
                }
                else -> throw NullPointerException()
            }
        }

    }

    /**
     * online reflects the config at construction and is only changed afterwards by ClickListener.
     */
    init {
        if (AudioDataConfig.Companion.mInstance == null) {
            AudioDataConfig.Companion.mInstance = AudioDataConfig()
        }
        online = (AudioDataConfig.Companion.mInstance
                ?: throw NullPointerException("null cannot be cast to non-null type org.ElvaNor.audio.config.AudioDataConfig")).isLocalPlayList
    }
}
