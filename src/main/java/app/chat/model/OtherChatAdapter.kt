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
    private val iconBinder: ((ImageView, String?) -> Unit)?,
    private val clickListener: ((bean: ChatBean?) -> Unit)?,
) : PlatformView.ImageAdapter {
    override fun onItemClick(view: ImageView?, position: Int) {
        model.other!![position].let { clickListener?.invoke(it) }
    }

    override fun bindItem(view: ImageView, position: Int) {
        model.other!![position].apply {
            // "chat" entries use a bundled drawable. All others go through iconBinder, and if it
            // is null they get no image.
            if ("chat" == platform) {
                view.setImageResource(R.drawable.ic_live_chat_space)
            } else {
                iconBinder?.invoke(view, icon)
            }
        }
    }

    override fun getCount(): Int = model.other!!.size
}
