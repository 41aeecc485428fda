/*
 * Clears caches when a dialog button is clicked; the button index is ignored. It logs an event,
 * clears the WebView cache including disk files and clears Glide's memory cache. Then it reapplies
 * the locale to the context from f0_2.c(), if there is one, and calls cleanCache.
 */
package app.more

import android.content.DialogInterface
import android.webkit.WebView
import app.common.LocaleContextWrapper
import org.ElvaNor.arch.util.GAEventSendUtil
import org.ElvaNor.more.util.cleanCache
import app.view2.f0_2

object CacheClearDialogClick : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        GAEventSendUtil.sendEvent(
            "侧边栏清理缓存", null
        )
        
        // If creating the WebView fails, the error is printed and the remaining steps still run.
        try {
            WebView(app.view.util.j.q()).clearCache(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
        com.bumptech.glide.Glide.get(app.view.util.j.q()).clearMemory()
        
        f0_2.c()?.let {
            LocaleContextWrapper.applyLocale(it)
        }
        
        cleanCache()
    }
}
