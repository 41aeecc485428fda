/*
 * On tap, asks v.a0.b.D for a link for the app id. With none, it passes the app URL to T0;
 * otherwise it calls t0 with that link. It logs an event either way.
 */
package app.more

import android.view.View
import org.ElvaNor.arch.api.model.RecommendApp
import org.ElvaNor.arch.util.GAEventSendUtil
import app.view2.f0_2

class RecommendAppClick(
    private val app : RecommendApp
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val link = v.a0.b.D(app.appId)
        if (link.isNullOrEmpty()) {
            d0.m.t.a.p.m.b1.a.T0(app.url)
        } else {
            v.a0.b.t0(f0_2.c(), null, app.appId, link, null)
        }
        
        GAEventSendUtil.sendEvent(
            "侧边栏推荐应用", app.name
        )
    }
}
