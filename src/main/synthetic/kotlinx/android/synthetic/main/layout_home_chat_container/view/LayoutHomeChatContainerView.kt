// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout layout_home_chat_container (View receivers):
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.layout_home_chat_container.view

import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout
import org.ElvaNor.CAGLite.R
import org.lorsavan.livechat.FloatChatButton
import org.lorsavan.livechat.LiveChatButton

val View.btn_home_chat: FloatChatButton get() = findViewById<FloatChatButton>(R.id.btn_home_chat)
val View.btn_live_chat: LiveChatButton get() = findViewById<LiveChatButton>(R.id.btn_live_chat)
val View.motion_layout: MotionLayout get() = findViewById<MotionLayout>(R.id.motion_layout)
