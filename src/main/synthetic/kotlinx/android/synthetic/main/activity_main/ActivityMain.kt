// Stand-ins for the Kotlin Android Extensions synthetic view properties of layout activity_main:
// only the views the code uses, each looked up by id on every access.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.ElvaNor.CAGLite.R
import org.lorsavan.livechat.HomeChatContainer

val Activity.app_bar: AppBarLayout get() = findViewById<AppBarLayout>(R.id.app_bar)
val Activity.bottomBar: BottomNavigationView get() = findViewById<BottomNavigationView>(R.id.bottomBar)
val Activity.drawer_layout: DrawerLayout get() = findViewById<DrawerLayout>(R.id.drawer_layout)
val Activity.home_chat_container: HomeChatContainer get() = findViewById<HomeChatContainer>(R.id.home_chat_container)
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
