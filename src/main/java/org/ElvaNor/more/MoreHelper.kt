package org.ElvaNor.more

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.chat.model.ChatHolder
import app.common.LocaleUtil
import app.data.dao.UserSession
import app.more.RecommendAppClick
import app.view.util.handleChatClick
import app.view2.hide
import app.view2.show
import d0.m.t.a.p.m.b1.a
import org.ElvaNor.arch.api.model.RecommendApp
import org.ElvaNor.arch.app.AppUpdater
import org.ElvaNor.arch.app.AutoVersionDialogAction
import org.ElvaNor.arch.app.LanguageActivity
import org.ElvaNor.arch.base.BaseMainActivity
import org.ElvaNor.arch.util.runAtState
import org.ElvaNor.arch.view.DotTextView
import org.ElvaNor.more.db.UserMessageRepository
import org.ElvaNor.more.user.MainLoginActivity
import org.ElvaNor.more.user.UserHelper
import org.ElvaNor.more.user.UserProfileActivity
import org.lorsavan.livechat.ChatBean
import org.lorsavan.livechat.ChatConfig
import org.lorsavan.screenadapt.recyclerview.ScreenListAdapter
import org.lorsavan.screenadapt.recyclerview.ScreenViewHolder
import unnamed.MoreMenuClickListener
import v.a0.b

/**
 * The "more" side drawer of the main screen: the account header (login, or the profile when
 * signed in), live chat, messages with an unread dot, contact us, about us, about the app with an
 * update dot, data usage, feedback, language, settings, sharing the app and the recommended apps.
 * Each entry closes the drawer before it opens its page. It also owns the app-update checker,
 * whose result shows the update dialog, and calls [onUserAllowSync] when a user signs in.
 */
class MoreHelper(private val drawer: DrawerLayout, private val onUserAllowSync: () -> Unit) {

    private val activity = app.view2.ActivityUtils.findActivity(drawer.context) as FragmentActivity

    val appUpdater = AppUpdater(activity).apply {
        listener = object : AppUpdater.UpdateListener {
            override fun onCanceled() {}

            override fun onUpdateAvailable() {
                this@MoreHelper.activity.lifecycle.runAtState(Lifecycle.State.RESUMED, AutoVersionDialogAction(this@apply))
            }
        }
    }

    /** The share sheet last opened from the drawer. */
    var dialog: Dialog? = null

    init {
        initClick()
        refreshUser()
        drawer.findViewById<View>(R.id.ll_more_chat).visibility =
            if (LocaleUtil.isChatSupported()) View.VISIBLE else View.GONE
        val chatView = drawer.findViewById<DotTextView>(R.id.tv_more_chat)
        chatView.setHasDot(!ChatConfig.opened || ChatConfig.messageCount > 0)
        ChatConfig.observe(activity) { chatView.setHasDot(!ChatConfig.opened || ChatConfig.messageCount > 0) }
        UserMessageRepository.observeUnreadState(Observer {
            drawer.findViewById<DotTextView>(R.id.tv_more_message).setHasDot(it == true)
        })
        val aboutAppView = drawer.findViewById<DotTextView>(R.id.tv_more_about_app)
        aboutAppView.setHasDot(appUpdater.settings.hasUpdate)
        (activity as? BaseMainActivity)?.getMainViewModel()?.hasUpdate?.observe(activity) {
            aboutAppView.setHasDot(it == true)
        }
        UserHelper.observe(activity, object : UserHelper.UserListener {
            override fun onLoginSuccess() {
                refreshUser()
                UserMessageRepository.refreshUnread()
                onUserAllowSync()
            }

            override fun onSessionExpired() = refreshUser()

            override fun onSyncCancelled() {}

            override fun onLogout() {
                refreshUser()
                UserMessageRepository.refreshUnread()
            }
        })
        bindRecommendApp(emptyList())
    }

    private fun initClick() {
        val ids = intArrayOf(
            R.id.tv_more_share_app, R.id.tv_more_chat, R.id.tv_more_message, R.id.tv_more_contact_us,
            R.id.tv_more_about_us, R.id.tv_more_about_app, R.id.tv_more_data_usage, R.id.tv_more_feedback,
            R.id.tv_more_language
        )
        ids.forEachIndexed { index, id ->
            drawer.findViewById<View>(id).setOnClickListener(MoreMenuClickListener(index, this, drawer))
        }
        drawer.findViewById<View>(R.id.tv_more_settings).setOnClickListener {
            closeDrawerThen(this, drawer, `MoreHelper$initClick$9$1`)
        }
        drawer.findViewById<View>(R.id.vs_login).setOnClickListener {
            closeDrawerThen(this, drawer, `MoreHelper$initClick$11$1`)
        }
    }

    /** The header shows the login entry, or the signed-in user's name and avatar. */
    fun refreshUser() {
        val switcher = drawer.findViewById<ViewSwitcher>(R.id.vs_login)
        if (isSignedIn()) {
            if (switcher.displayedChild != 1) switcher.displayedChild = 1
            val avatar = UserSession.currentUser.avatar
            val avatarView = drawer.findViewById<ImageView>(R.id.iv_avatar)
            if (avatar.isNullOrEmpty()) avatarView.setImageResource(R.drawable.ic_avatar)
            else a.N0(avatarView, avatar, R.drawable.ic_avatar)
        } else if (switcher.displayedChild != 0) {
            switcher.displayedChild = 0
        }
    }

    /** The apps that AppStart recommends, listed under their heading; none hides the heading. */
    fun bindRecommendApp(list: List<RecommendApp>?) {
        val apps = list ?: emptyList()
        val title = drawer.findViewById<TextView>(R.id.tv_more_recommend_app)
        if (apps.isEmpty()) title.hide() else title.show()
        drawer.findViewById<RecyclerView>(R.id.rv_more_recommend).adapter = RecommendAdapter(apps)
    }

    class RecommendAdapter(apps: List<RecommendApp>) : ScreenListAdapter<RecommendApp>() {
        init {
            submitList(apps)
        }

        override fun getItemLayoutId(): Int = R.layout.item_recommend_app

        override fun bindItem(holder: ScreenViewHolder?, item: RecommendApp) {
            holder!!.itemView.findViewById<TextView>(R.id.tv_title).text = item.name
            a.N0(holder.itemView.findViewById(R.id.iv_icon), item.icon, R.drawable.ic_platform_default)
            holder.itemView.setOnClickListener(RecommendAppClick(item))
        }
    }

    companion object {

        /** Signed in with an account of one's own, not only as this device's anonymous user. */
        fun isSignedIn(): Boolean = UserSession.isStatusActive && UserSession.currentUser.accountType >= 0

        /** Runs [action] once the drawer is closed (at once when it is not open). */
        @JvmStatic
        fun closeDrawerThen(helper: MoreHelper, drawer: DrawerLayout, action: (MoreHelper) -> Unit) {
            if (!drawer.isDrawerOpen(GravityCompat.START)) {
                action(helper)
                return
            }
            drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerClosed(drawerView: View) {
                    drawer.removeDrawerListener(this)
                    action(helper)
                }
            })
            drawer.closeDrawer(GravityCompat.START)
        }
    }
}

// The drawer entries' actions, under the names MoreMenuClickListener calls them by.

/** Share the app: the share sheet with the app's text and store link. */
object `MoreHelper$initClick$10$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) {
        helper.dialog = a.p1 {
            val context = app.view.util.getApp()
            context.getString(R.string.app_share_app_content) +
                "\nhttps://play.google.com/store/apps/details?id=" + context.packageName
        }
    }
}

/** Live chat: the home chat entry of AppStart, or the in-app chat. */
object `MoreHelper$initClick$1$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) {
        val home = ChatHolder.chatModel.value?.home ?: ChatBean(null, null, null, null, "chat", null)
        handleChatClick(home, "侧边栏", null)
    }
}

object `MoreHelper$initClick$2$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) = b.v0(UserMessageActivity::class.java)
}

object `MoreHelper$initClick$3$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) = b.v0(ContactUsActivity::class.java)
}

object `MoreHelper$initClick$4$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) = b.v0(AboutUsActivity::class.java)
}

object `MoreHelper$initClick$5$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) = b.v0(AboutAppActivity::class.java)
}

object `MoreHelper$initClick$6$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) = b.v0(DataUsageActivity::class.java)
}

object `MoreHelper$initClick$7$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) = b.v0(FeedbackActivity::class.java)
}

object `MoreHelper$initClick$8$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) = b.v0(LanguageActivity::class.java)
}

object `MoreHelper$initClick$9$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) = b.v0(SettingsActivity::class.java)
}

/** The account header: the profile when signed in, else the login page. */
object `MoreHelper$initClick$11$1` : (MoreHelper) -> Unit {
    override fun invoke(helper: MoreHelper) =
        b.v0(if (MoreHelper.isSignedIn()) UserProfileActivity::class.java else MainLoginActivity::class.java)
}
