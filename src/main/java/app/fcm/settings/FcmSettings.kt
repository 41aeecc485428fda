package app.fcm.settings

import app.view2.Preferences

/**
 * Notification toggles stored under the preference name "Fcm".
 */
object FcmSettings : Preferences("Fcm") {

    var isBookEnable by boolean(true)

    var isArticleEnable by boolean(true)

    var isHymnEnable by boolean(true)

    var isVideoEnable by boolean(true)

    var isNotificationEnable by boolean(true)

    var firstRequest by boolean(true)

    /** Set once the app's push topics have been subscribed. */
    var topicSubscribed by boolean(false)

    /**
     * Starts false, unlike the toggles above, which default to true.
     */
    var isTokenSynced by boolean(false)
}
