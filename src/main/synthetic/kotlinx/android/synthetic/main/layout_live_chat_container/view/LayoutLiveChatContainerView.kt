// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout layout_live_chat_container (View receivers):
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.layout_live_chat_container.view

import android.view.View
import android.widget.LinearLayout
import org.ElvaNor.CAGLite.R
import org.lorsavan.livechat.LiveChatButton

val View.btn_live_chat: LiveChatButton get() = findViewById<LiveChatButton>(R.id.btn_live_chat)
val View.ll_chat_multi: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_chat_multi)
