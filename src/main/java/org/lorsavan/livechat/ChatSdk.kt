package org.lorsavan.livechat

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

/**
 * The app side of the live chat: loads the chat widget of [channelUrl] into [webView] and reports
 * its events to [callback] on the main thread: "loading", "loaded", "no-wifi" (the page could not
 * be loaded in time), "chat-message" (a message from the other side, with its text) and
 * "chat-ended". The visitor is named after the app and the client id.
 */
class ChatSdk(
    private val webView: WebView,
    private val appName: String,
    private val channelUrl: String,
    private val clientId: String
) {
    var callback: ((String, String?) -> Unit)? = null

    /** Reports "no-wifi" when the widget has not loaded within [LOAD_TIMEOUT_MS]. */
    var timer: Timer? = null

    private val handler = Handler(Looper.getMainLooper())
    private var loaded = false

    /** Opens the chat on screen. */
    fun start() = load(false)

    /** Keeps the chat connected out of sight (ChatService), to hear new messages. */
    fun start3() = load(true)

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun load(hidden: Boolean) {
        loaded = false
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.removeJavascriptInterface(BRIDGE)
        webView.addJavascriptInterface(Bridge(), BRIDGE)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (!hidden) dispatch("loading", null)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request?.isForMainFrame != false) fail()
            }
        }
        timer?.cancel()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    if (!loaded) fail()
                }
            }, LOAD_TIMEOUT_MS)
        }
        webView.loadDataWithBaseURL(WIDGET_HOST, page(hidden), "text/html", "utf-8", null)
    }

    private fun fail() {
        timer?.cancel()
        dispatch("no-wifi", null)
    }

    private fun dispatch(event: String, data: String?) {
        handler.post {
            when (event) {
                "loaded" -> {
                    loaded = true
                    timer?.cancel()
                }
                "chat-started", "chat-sent" -> ChatConfig.chatted = true
            }
            callback?.invoke(event, data)
        }
    }

    private fun page(hidden: Boolean): String {
        val visitor = JSONObject().put("name", "$appName $clientId".trim()).toString()
        return """<!DOCTYPE html><html><head><meta name="viewport" content="width=device-width,initial-scale=1"></head><body>
<script>
var Tawk_API = Tawk_API || {};
Tawk_API.visitor = $visitor;
function send(event, data) { $BRIDGE.onEvent(event, data == null ? null : String(data)); }
Tawk_API.onLoad = function () { send("loaded"); if ($hidden) { Tawk_API.hideWidget(); } else { Tawk_API.maximize(); } };
Tawk_API.onChatStarted = function () { send("chat-started"); };
Tawk_API.onChatMessageVisitor = function () { send("chat-sent"); };
Tawk_API.onChatMessageAgent = function (message) { send("chat-message", message && message.message != null ? message.message : message); };
Tawk_API.onChatEnded = function () { send("chat-ended"); };
function onKeyboardChanged() { window.scrollTo(0, document.body.scrollHeight); }
</script>
<script async src="$WIDGET_HOST/$channelUrl" charset="UTF-8"></script>
</body></html>"""
    }

    private inner class Bridge {
        @JavascriptInterface
        fun onEvent(event: String, data: String?) = dispatch(event, data)
    }

    companion object {
        private const val BRIDGE = "LiveChat"
        private const val WIDGET_HOST = "https://embed.tawk.to"
        private const val LOAD_TIMEOUT_MS = 30_000L
    }
}
