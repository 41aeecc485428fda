/*
 * A frame that inflates the live chat container and styles its multi-chat area. When the smallest
 * screen width is under 600dp, the constructor stretches btn_live_chat to the full width.
 * applyStyle then picks the background and elevation of ll_chat_multi by mode: 0 gives white with
 * a 2dp shadow, 1 gives a faint translucent white, and any other mode gives a stronger translucent
 * white.
 */
package org.lorsavan.livechat

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import app.view.util.floatDpToPx
import app.view.util.getApp
import kotlinx.android.synthetic.main.layout_live_chat_container.view.*

class LiveChatContainer : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {


        inflate(context, R.layout.layout_live_chat_container, this)
        if (getApp().resources.configuration.smallestScreenWidthDp < 600) {
            btn_live_chat.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    fun applyStyle(mode: Int) {
        when (mode) {
            0 -> {
                // Elevation only exists from Lollipop on, so older versions get a translucent
                // tinted background instead of a shadow.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ll_chat_multi.setBackgroundColor(Color.WHITE)
                    ll_chat_multi.elevation = floatDpToPx(2f).toFloat()
                } else {
                    ll_chat_multi.setBackgroundColor(0xB3E5EBFF.toInt())
                }

            }
            1 -> {
                ll_chat_multi.setBackgroundColor(0x33FFFFFF)
                ll_chat_multi.elevation = 0f
            }
            else -> {
                ll_chat_multi.setBackgroundColor(0xB3FFFFFF.toInt())
                ll_chat_multi.elevation = 0f
            }

        }
    }

}
