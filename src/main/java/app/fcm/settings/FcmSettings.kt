package app.fcm.settings

import app.view2.Preferences

/**
 * Notification toggles stored under the preference name "Fcm".
 */
object FcmSettings : Preferences("Fcm") {

    var bookEnable by boolean(true)

    var articleEnable by boolean(true)

    var hymnEnable by boolean(true)

    var videoEnable by boolean(true)

    var notificationEnable by boolean(true)

    var firstRequest by boolean(true)

    /**
     * Starts false, unlike the toggles above, which default to true.
     */
    var isTokenSynced by boolean(false)
}
