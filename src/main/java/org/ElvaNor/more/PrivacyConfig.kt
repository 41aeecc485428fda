package org.ElvaNor.more

import app.view2.n
import app.view2.s

class PrivacyConfig : n("Privacy") {
    var allowCollectAnalytics by k(true)
    var allowCollectCrash by k(true)

    companion object {
        // Separate SharedPreferences for platform-wide privacy settings (live chat)
        val platformPrivacySP: s by lazy { s.c("PlatformPrivacy") }
    }
}
