/*
 * Glide target that builds the live-chat popup once its background image has loaded. It inflates
 * the popup stub, sets the image, text colour and close button, and binds up to two chat buttons
 * from the model. The popup text is filled in later by PopupTextRunnable, and
 * PopupCloseClickListener reaches back through this target to its owner's tips.
 */
package app.fragment

import android.graphics.drawable.Drawable
import android.view.ViewStub
import android.widget.ImageView
import carbon.custom.AutoEllipsizeView
import carbon.custom.FitWidthImageView
import app.view2.hide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.ClickFunc
import org.ElvaNor.CAGLite.app.MainActivity.ChatModelObserver
import org.ElvaNor.more.livechat.ChatImageLoader
import org.lorsavan.livechat.ChatModel
import org.lorsavan.livechat.LiveChatButton

class ChatPopupTarget(val owner: ChatModelObserver, val chatModel: ChatModel) : CustomTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            // Inflating a ViewStub removes it from the view hierarchy, so the stub is found only
            // until the first inflation, and a second ready image does not build the popup again.
            if (owner.activity.findViewById<ViewStub>(R.id.chat_popup) != null) {
                owner.activity.guideShown = true
                val chatPopup = owner.activity.findViewById<ViewStub>(R.id.chat_popup).inflate()
                // A no-op click listener makes the popup consume its own taps, so they do not fall
                // through to the views beneath it.
                chatPopup.setOnClickListener(EmptyClickListener)
                chatPopup.findViewById<FitWidthImageView>(R.id.iv_bg).setImageDrawable(resource)
                // The text is assigned 50 ms after this point by PopupTextRunnable, while the
                // colour below is applied at once.
                chatPopup.postDelayed(PopupTextRunnable(this, chatPopup), 50)
                // A popup_text_color of "1" selects dark text (0xFF181E27); any other value,
                // including null, gives opaque white.
                if (chatModel.popup_text_color == "1") {
                    chatPopup.findViewById<AutoEllipsizeView>(R.id.tv_text).setTextColor(0xFF181E27.toInt())
                } else {
                    chatPopup.findViewById<AutoEllipsizeView>(R.id.tv_text).setTextColor(0xFFFFFFFF.toInt())
                }
                chatPopup.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(PopupCloseClickListener(this, chatPopup))

                val clickFunc = ClickFunc(this, chatPopup)
                val imgFunc = ChatImageLoader
                // Two entries bind both buttons, and one entry hides button2 and binds only
                // button1. A null list, an empty list or more than two entries leaves both buttons
                // unbound.
                if (chatModel.popup?.size == 2) {
                    chatPopup.findViewById<LiveChatButton>(R.id.chat_button1).bind(chatModel.popup[0], 2, clickFunc, imgFunc)
                    chatPopup.findViewById<LiveChatButton>(R.id.chat_button2).bind(chatModel.popup[1], 2, clickFunc, imgFunc)
                } else if (chatModel.popup?.size == 1) {
                    chatPopup.findViewById<LiveChatButton>(R.id.chat_button2).hide(true)
                    chatPopup.findViewById<LiveChatButton>(R.id.chat_button1).bind(chatModel.popup[0], 2, clickFunc, imgFunc)
                }
            }
        }

        /**
         * Nothing is released here; the drawable already given to iv_bg stays set.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
        }

    }
