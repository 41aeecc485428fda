package org.ElvaNor.more

import android.content.SharedPreferences
import app.view2.n
import app.view2.s

class PrivacyConfig : n("Privacy") {
    var allowCollectAnalytics by k(true)
    var allowCollectCrash by k(true)

    companion object {
        // Separate SharedPreferences for platform-wide privacy settings (live chat)
        val platformPrivacySP: s by lazy { s.c("PlatformPrivacy") }

        /** The consent store of the chat platforms: "chat" (live chat) and each third-party one. */
        @JvmStatic
        fun getInstance(): PlatformPrivacy = PlatformPrivacy
    }

    object PlatformPrivacy {
        val prefs: SharedPreferences
            get() = platformPrivacySP.a_4

        fun isEnabled(platform: String?): Boolean = prefs.getBoolean(platform, false)

        fun setPlatformAllowed(platform: String?, allowed: Boolean) = prefs.edit().putBoolean(platform, allowed).apply()
    }
}
