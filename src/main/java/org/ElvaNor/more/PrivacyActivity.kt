/*
 * Privacy settings screen: the crash and analytics switches mirror PrivacyConfig and write back on
 * each row tap, and the sync switch shows UserRepository's flag when signed in and otherwise
 * passes MainLoginActivity to b.v0. Live-chat consent from platformPrivacySP is read at
 * construction and again in onDestroy, and ChatService is toggled only if it changed in between
 * and the locale is supported.
 */
package org.ElvaNor.more

import android.text.method.LinkMovementMethod
import android.view.View
import app.common.LocaleUtil
import app.common.UiUtils
import app.user.misc.Empty
import app.data.dao.UserSession
import kotlinx.android.synthetic.main.activity_privacy.*
import org.ElvaNor.arch.base.FullScreenActivity
import org.ElvaNor.more.db.UserRepository
import org.ElvaNor.more.livechat.ChatService
import org.ElvaNor.more.user.MainLoginActivity
import org.ElvaNor.more.user.UserHelper
import v.a0.b
import app.view2.c

class PrivacyActivity : FullScreenActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_privacy

    override fun initViews() {
        toolbar.setTitle(resources.getString(R.string.settings_privacy))
        switch_collect_analytics.isChecked = config.allowCollectAnalytics
        switch_collect_crash.isChecked = config.allowCollectCrash
        (switch_collect_crash.parent as View).setOnClickListener(PrivacyToggleListener(0, this))
        (switch_collect_analytics.parent as View).setOnClickListener(PrivacyToggleListener(1, this))
        if (LocaleUtil.isSupportedLocale()) {
            tv_privacy.text = UiUtils.makeClickableText(this, R.string.privacy_page_prompt, R.string.privacy_page_privacy)
            tv_privacy.movementMethod = LinkMovementMethod.getInstance()
            // The live-chat switch passes ChatPrivacyActivity to b.v0; its checked state is not
            // stored here, and the chat consent is only read back in onDestroy.
            switch_collect_live_chat.setOnClickListener(ChatPageOpenListener)
        } else {
            tv_privacy.c()
            switch_collect_live_chat.c()
        }

        // Setting to sync records; status 1 and -1 mean a signed-in user
        if (UserSession.status == 1 || UserSession.status == -1) {
            // The user id is shown under the prompt on its own line.
            tv_page_sync_prompt.text = syncPromptStr + "\n" + UserSession.userId
            switch_sync.isChecked = UserRepository.instance.isAllowSync()
        }
        else {
            switch_sync.isChecked = false
            // When signed out, the switch starts off, and only a login turns it on, enables sync
            // and shows the user id; the other callbacks change nothing.
            UserHelper.observe(this, object : UserHelper.UserListener {
                override fun onSessionExpired() {
                    // Do nothing
                }

                override fun onLogout() {
                    // Do nothing
                }

                override fun onSyncCancelled() {
                    // Do nothing
                }

                override fun onLoginSuccess() {
                    // Login done. Set Toggle to ON
                    switch_sync.isChecked = true
                    // Enable DB sync right after login
                    UserRepository.instance.setAllowSync(true)
                    tv_page_sync_prompt.text = syncPromptStr + "\n" + UserSession.userId
                }
            })
        }
        (switch_sync.parent as View).setOnClickListener(PrivacyToggleListener(2, this))
    }

    /**
     * Lazy, because resources are not ready when the activity is constructed; the first read
     * happens in initViews.
     */
    private val syncPromptStr by lazy { resources.getString(R.string.privacy_page_sync_book_prompt) }

    override fun initData() {
        // No-op
    }

    override fun onDestroy() {
        // Detect switch turn on/off
        val currentChatProtocol = PrivacyConfig.platformPrivacySP.a_4.getBoolean("chat", false)
        // Example: consent is false at construction, is set true on the chat privacy page, and
        // reads true here, so the values differ and ChatService.toggleService(true) runs; if the
        // value is unchanged, nothing is called.
        if (LocaleUtil.isSupportedLocale() && chatEnabled != currentChatProtocol) {
            ChatService.toggleService(currentChatProtocol)
        }
        super.onDestroy()
    }

    // Cache current chat protocol status
    private var chatEnabled = PrivacyConfig.platformPrivacySP.a_4.getBoolean("chat", false)

    val config = PrivacyConfig()

    private object ChatPageOpenListener : View.OnClickListener {
        override fun onClick(v: View) {
            b.v0(ChatPrivacyActivity::class.java)
        }
    }

    private class PrivacyToggleListener(private val index: Int, private val target: Any) : View.OnClickListener {
        override fun onClick(v: View) {
            when (index) {
                0 -> {
                    val activity = target as PrivacyActivity
                    activity.switch_collect_crash.toggle()
                    activity.config.allowCollectCrash = activity.switch_collect_crash.isChecked
                }
                1 -> {
                    val activity = target as PrivacyActivity
                    activity.switch_collect_analytics.toggle()
                    activity.config.allowCollectAnalytics = activity.switch_collect_analytics.isChecked
                }
                // Setting to sync records
                2 -> {
                    // Quick login at privacy page when not signed in
                    if (UserSession.status == 1 || UserSession.status == -1) {
                        val activity = target as PrivacyActivity
                        activity.switch_sync.toggle()
                        UserRepository.instance.setAllowSync(activity.switch_sync.isChecked)
                        if (activity.switch_sync.isChecked) {
                            // The Empty event is posted only when sync ends up on; turning it off
                            // posts nothing.
                            org.greenrobot.eventbus.EventBus.getDefault().post(Empty())
                        }
                    }
                    else {
                        b.v0(MainLoginActivity::class.java)
                    }
                }
            }
        }
    }
}
