/*
 * Settings screen that titles its toolbar and wires four rows to click listeners. The two
 * navigation rows use NavigationClickListener's shared instances, and the two clear rows each get
 * a ClearDialogListener with position 0 or 1 plus this activity. It serves as a CoroutineScope by
 * exposing the context of the scope it holds.
 */
package org.ElvaNor.more

import android.widget.TextView
import d0.m.t.a.p.m.b1.a
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.arch.view.DialogToolbar

//  setting
class SettingsActivity : FullScreenActivity(), CoroutineScope {

    /**
     * Built once per activity; coroutineContext reads it on every access.
     */
    private val scope = a.d()

    override fun getLayoutResId() = R.layout.activity_settings

    override fun initViews() {
    }

    override fun initData() {
        findViewById<DialogToolbar>(R.id.toolbar).title = resources.getString(R.string.drawer_settings)
        // The title is set either way; postSetup runs only when a.z0() is true.
        if (a.z0()) {
            findViewById<DialogToolbar>(R.id.toolbar).postSetup()
        }
        //推送通知
        findViewById<TextView>(R.id.tv_fcm).setOnClickListener(NavigationClickListener.fcmClickListener)
        // 清除缓存
        findViewById<TextView>(R.id.tv_clear_cache).setOnClickListener(ClearDialogListener(0, this))
        // 清除用户数据
        findViewById<TextView>(R.id.tv_clear_app_data).setOnClickListener(ClearDialogListener(1, this))
        // 隐私政策
        findViewById<TextView>(R.id.tv_privacy).setOnClickListener(NavigationClickListener.privacyClickListener)

    }


    override fun onDestroy() {
        // Called before super.onDestroy, while the activity is still not fully torn down.
        a.r(this, null, 1)
        super.onDestroy()
    }

    override val coroutineContext: CoroutineContext get() = scope.coroutineContext
}
