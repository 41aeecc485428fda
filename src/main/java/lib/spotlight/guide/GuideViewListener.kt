package lib.spotlight.guide

import com.takusemba.spotlight.SpotlightView

/** A tap on the overlay goes on to the next step of [guide]. */
class GuideViewListener(private val guide: SpotlightGuide) : SpotlightView.OnSpotlightListener {
    override fun onTargetClicked() {
        guide.next()
    }
}
