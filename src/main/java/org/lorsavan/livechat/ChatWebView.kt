package org.lorsavan.livechat

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * Holder of the web view that keeps the live chat connected in the background (ChatService puts it
 * behind the main window's views).
 */
class ChatWebView(context: Context) : FrameLayout(context) {

    val webView: WebView = WebView(context)

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
