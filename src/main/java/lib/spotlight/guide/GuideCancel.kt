package lib.spotlight.guide

import android.view.ViewGroup

/**
 * Cancels the guide: its overlay is removed at once, without the fade-out, and [SpotlightGuide.pageListener]
 * is not told it ended, so an unfinished guide counts as not yet shown.
 */
fun SpotlightGuide.cancel() {
    val view = SpotlightGuide.getSpotlightView() ?: return
    (view.parent as? ViewGroup)?.removeView(view)
}
