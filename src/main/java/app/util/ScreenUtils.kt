package app.util

import app.view.util.getApp

/** Screens at least 600 dp wide on their short side, such as small tablets. */
fun isLargeScreen(): Boolean = getApp().resources.configuration.smallestScreenWidthDp >= 600

/** The window is at least 600 dp wide, as on tablets and phones in landscape. */
val isWideScreen: Boolean
    get() = getApp().resources.configuration.screenWidthDp >= 600
