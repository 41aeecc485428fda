package app.chat.model

import android.widget.ImageView
import org.lorsavan.livechat.ChatBean
import org.lorsavan.livechat.ChatModel
import org.lorsavan.livechat.PlatformView
import org.lorsavan.livechat.R

/**
 * model.other must be non-null before any method runs, because each one dereferences it with !!.
 */
class OtherChatAdapter(
    private val model: ChatModel,
    private val attach: ((ImageView, String) -> Unit)?,
    private val click: ((bean: ChatBean) -> Unit)?,
) : PlatformView.ImageAdapter {
    override fun onItemClick(view: ImageView?, position: Int) {
        model.other!![position].let { click?.invoke(it) }
    }

    override fun bindItem(view: ImageView, position: Int) {
        model.other!![position].apply {
            // "chat" entries use a bundled drawable. All others go through attach, and if it
            // is null they get no image.
            if ("chat" == platform) {
                view.setImageResource(R.drawable.ic_live_chat_space)
            } else {
                attach?.invoke(view, icon)
            }
        }
    }

    override fun getCount(): Int = model.other!!.size
}
