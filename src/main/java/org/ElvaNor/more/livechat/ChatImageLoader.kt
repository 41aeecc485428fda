/*
 * Forwards each ImageView and URL string to a.O0, passing null and 2 as its remaining arguments.
 */
package org.ElvaNor.more.livechat

import android.widget.ImageView
import d0.m.t.a.p.m.b1.a

object ChatImageLoader : (ImageView, String) -> Unit {
    override fun invoke(imageView: ImageView, url: String) {
        a.O0(imageView, url, null, 2)
    }
}
