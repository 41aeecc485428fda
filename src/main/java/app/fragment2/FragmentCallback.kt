package app.fragment2

/**
 * Music service events that AudioBaseMainActivity passes to its listeners. Each event hands on to
 * the stage-named member that some listeners implement instead; all do nothing by default.
 */
interface FragmentCallback {
    fun onCreate2() {}

    fun onStart2() {}

    fun onResume2() {}

    fun onPause2() {}

    fun onDestroy2() {}

    fun onShow() {}

    fun onNavigate() {}

    fun onRepeatModeChanged() = onCreate2()

    fun onServiceDisconnected() = onStart2()

    fun onShuffleModeChanged() = onResume2()

    fun onPlayingMetaChanged() = onPause2()

    fun onPlayStateChanged() = onDestroy2()

    fun onQueueChanged() = onShow()

    fun onServiceConnected() = onNavigate()
}
