package lib.spotlight.guide

/** Told when a spotlight guide starts and when it has ended. */
interface GuideStateListener {
    fun onStarted()

    fun onEnded()
}
