/*
 * Hosts a WebView-based live chat driven by ChatSdk and ties its lifecycle to the screen.
 * initViews applies the current app locale, creates the SDK once and maps its events onto the
 * loading layout. It then either starts chat, asks for privacy consent, or shows the no-network
 * state. initData sets up the night overlay, toolbar, keyboard hook and retry button, and switches
 * ChatService off while the screen is open; onDestroy tears down the WebView and SDK and switches
 * ChatService back on. The retry button and the consent dialog call back into the activity through
 * small index-based listener classes.
 */
package org.ElvaNor.more.livechat

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import app.common.LocaleUtil
import app.common.UiUtils
import app.livechat.ui.FinishActivityRunnable
import app.data.dao.UserSession
import carbon.custom.LoadingLayout
import com.blankj.utilcode.util.NetworkUtils
import java.util.HashMap
import java.util.Locale
import app.view2.KeyboardUtils
import org.ElvaNor.base.BaseActivity
import org.ElvaNor.more.PrivacyConfig
import org.ElvaNor.more.R
import org.lorsavan.livechat.ChatConfig
import org.lorsavan.livechat.ChatSdk
import app.view.util.isNightMode

class ChatActivity : BaseActivity() {
    /**
     * Public so ChatDialogClickListener can start it; null before initViews and after onDestroy.
     */
    var chatSdk: ChatSdk? = null
    /**
     * Lookup cache for findCachedView, built lazily on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun getLayoutResId(): Int {
        return R.layout.activity_chat
    }



    override fun initViews() {
        //设置locale
        val locale = LocaleUtil.getCurrentLocale()
        Locale.setDefault(locale)
        val resources = resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        val conf = Configuration(config)
        // Both branches apply the locale and push it with updateConfiguration; only the setter
        // differs by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale)
            resources.updateConfiguration(conf, dm)
        } else {
            conf.locale = locale
            resources.updateConfiguration(conf, dm)
        }

        // This guard stops a retry, which calls initViews again, from creating a second SDK on the
        // same WebView.
        if (chatSdk == null) {
            val chatSdk = ChatSdk(findCachedView(R.id.webview) as WebView, "示例应用Lite版", LocaleUtil.getChatChannelUrl(), UserSession.clientId)

            // Events other than these four are ignored; chat-ended posts FinishActivityRunnable
            // with a 2000 ms delay.
            chatSdk.callback = { event, realEvent ->
                when (event) {
                    "loaded" -> (findCachedView(R.id.loading_layout) as LoadingLayout).showCustomChildren()
                    "loading" -> (findCachedView(R.id.loading_layout) as LoadingLayout).showLoading()
                    "chat-ended" -> (findCachedView(R.id.loading_layout) as LoadingLayout).postDelayed(FinishActivityRunnable(this), 2000)
                    "no-wifi" -> (findCachedView(R.id.loading_layout) as LoadingLayout).showNoWifi()
                }
            }
            this.chatSdk = chatSdk
        }


        if (NetworkUtils.isConnected()) {
            // Stored consent skips the dialog; without it, the loading layout stays hidden until
            // the user chooses.
            if (PrivacyConfig.getInstance().prefs.getBoolean("chat", false)) {
                this@ChatActivity.chatSdk!!.start()
            } else {
                (findCachedView(R.id.loading_layout) as LoadingLayout).visibility = View.INVISIBLE
                // The first listener carries DEFAULT_CODE, which starts chat; the second carries
                // 1, which closes the screen.
                UiUtils.showPrivacyDialog(this@ChatActivity, ChatDialogClickListener(DEFAULT_CODE,this@ChatActivity),ChatDialogClickListener(1, this))
            }
        } else {
            (findCachedView(R.id.loading_layout) as LoadingLayout).showNoWifi()
        }
    }

    override fun initData() {
        ChatConfig.opened = true
        //夜间模式下覆盖一层半透明遮罩
        if (isNightMode()) {
            val view = View(this)
            // -1 is MATCH_PARENT for both sizes, so the overlay covers the whole root layout.
            view.layoutParams = android.widget.RelativeLayout.LayoutParams(-1, -1)
            view.setBackgroundColor(0x33000000)
            (findCachedView(R.id.rl_root) as RelativeLayout).addView(view)
        }

        (findCachedView(R.id.toolbar) as Toolbar).setNavigationOnClickListener(
            ChatActivityClickListener(0,this))

        KeyboardUtils.addKeyboardListener(window, object : KeyboardUtils.OnKeyboardChangedListener {
            override fun onKeyboardChanged(i: Int) {
                // Heights above 200 or below 50 notify the page: for example, 300 or 0 runs the
                // script, while 120 does not.
                if (i > 200 || i < 50) {
                    UiUtils.executeJs(findCachedView(R.id.webview) as WebView, "onKeyboardChanged();")
                }
            }
        })

        (findCachedView(R.id.webview) as WebView).post (ChatConfigRefreshTask)

        // Paired with toggleService(true) in onDestroy.
        ChatService.toggleService(false)


        (findCachedView(R.id.loading_layout) as LoadingLayout).setButtonRetryClickListener(ChatActivityClickListener(1,this))
    }


    override fun onDestroy() {
        // The WebView is blanked, its history cleared, then destroyed and detached from its
        // parent; the cache still holds the same reference afterwards.
        if (findCachedView(R.id.webview) != null) {
            (findCachedView(R.id.webview) as WebView).loadDataWithBaseURL(null, "","text/html", "utf-8", null)
            (findCachedView(R.id.webview) as WebView).clearHistory()
            (findCachedView(R.id.webview) as WebView).destroy()
            ((findCachedView(R.id.webview) as WebView).parent as ViewGroup).removeView(findCachedView(R.id.webview) as WebView)
        }

        chatSdk?.let {
            if (it.timer != null) {
                it.timer!!.cancel()
            }
            // Clearing the callback detaches the event handler set in initViews before the SDK
            // reference is dropped.
            it.callback = null
        }
        chatSdk = null
        ChatService.toggleService(true)
        super.onDestroy()
    }

    /**
     * Looks up a view once and caches it by id. A null result is stored too, but the null check
     * sends the next call back to findViewById.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
    companion object{
        const val DEFAULT_CODE = 0
    }


    object ChatConfigRefreshTask : Runnable{
        override fun run() {
            ChatConfig.clearAll()
        }
    }

    /**
     * index picks the action: DEFAULT_CODE grants consent and starts chat, 1 closes the screen,
     * and any other value throws. target must be a ChatActivity.
     */
    class ChatDialogClickListener(private val index: Int, private val target:Any) : DialogInterface.OnClickListener{
        override fun onClick(dialog: DialogInterface?, which: Int) {
           when(index){
               DEFAULT_CODE -> {
                   // Consent is saved only when the app-wide privacy check passes; chat starts for
                   // this session either way.
                   if (LocaleUtil.isPrivacyAccepted()) {
                       PrivacyConfig.getInstance().prefs.edit().putBoolean("chat", true).apply()
                   }
                   (target as ChatActivity).chatSdk?.start()

                   (target.findCachedView(R.id.loading_layout) as LoadingLayout).visibility = View.VISIBLE

               }

               1 -> {
                   (target as ChatActivity).finish()
                   // Zero for both animations closes the screen without a transition.
                   target.overridePendingTransition(0,0)
               }

               else ->{
                   throw NullPointerException()
               }
           }
        }
    }

    /**
     * 0 acts as back navigation for the toolbar, and 1 reruns initViews for the retry button;
     * target must be a ChatActivity.
     */
    class ChatActivityClickListener(private val index : Int, private val target : Any) :  View.OnClickListener {
        override fun onClick(view: View?) {
            when (index) {
                0 -> (target as ChatActivity).onBackPressed()
                1 -> (target as ChatActivity).initViews()
                else -> throw NullPointerException()
            }
        }

    }



}
