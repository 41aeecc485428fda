package org.ElvaNor.video.youtubeApi

import app.view.util.createSynchronizedLazy
import com.blankj.utilcode.util.SPUtils
import d0.m.t.a.p.m.b1.a

object YoutubeKeyHelper {
    val sPUtils by createSynchronizedLazy {
        SPUtils.getInstance("YouTubeKey")
    }
    var apiKey = "A4c8M/nAtQbxL585mqC7JeAAIUjIsM37NFu/wyPNCd+4F3M/ZlMP0komv9qOX3lhtBKVp2DymbiaXh1BZs3Pwq5KFTpQOZ8d1Q+kzVe6vrQ0H/RdxhNVgkQ8NXAiBTS5lauBNiQ5+SvMfXfAJnsnKole95VvKREaWna3LnPbu8P="

    init {
        // the built-in key is stored encoded; a key saved in preferences replaces it
        apiKey = a.K(apiKey)
        // A saved value is used only when non-empty, and it goes through the same a.K call as the
        // built-in key.
        if (sPUtils.getString("youTubeKey","").count()>0)
            apiKey = a.K(sPUtils.getString("youTubeKey",""))
    }
}
