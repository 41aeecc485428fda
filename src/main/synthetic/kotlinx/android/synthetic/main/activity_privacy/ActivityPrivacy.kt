// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout activity_privacy:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.activity_privacy

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import org.ElvaNor.CAGLite.R

val Activity.switch_collect_analytics: SwitchCompat get() = findViewById<SwitchCompat>(R.id.switch_collect_analytics)
val Activity.switch_collect_crash: SwitchCompat get() = findViewById<SwitchCompat>(R.id.switch_collect_crash)
val Activity.switch_collect_live_chat: View get() = findViewById<View>(R.id.switch_collect_live_chat)
val Activity.switch_sync: SwitchCompat get() = findViewById<SwitchCompat>(R.id.switch_sync)
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.tv_page_sync_prompt: TextView get() = findViewById<TextView>(R.id.tv_page_sync_prompt)
val Activity.tv_privacy: TextView get() = findViewById<TextView>(R.id.tv_privacy)
