package app.tips

class TipsPreferences: app.view2.n("TipsPage") {
    /**
     * The three flags default to true and showChatPopup (popups closed) defaults to 0 until they are written.
     */
    var firstLaunch: Boolean by k(true)

    var firstRead: Boolean by k(true)

    var firstShowBookCase: Boolean by k(true)

    var showChatPopup: Int by n(0)
}
