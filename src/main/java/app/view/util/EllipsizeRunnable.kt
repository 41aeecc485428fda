package app.view.util

import carbon.custom.AutoEllipsizeView

/**
 * Gives the view back its full line limit once the whole text fits.
 */
class EllipsizeRunnable(private val view: AutoEllipsizeView) : Runnable {
    override fun run() {
        view.maxLines = minOf(1000, view.maxLinesLimit)
    }
}
