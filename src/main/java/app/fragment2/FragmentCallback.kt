package app.fragment2

/**
 * Callbacks named after fragment lifecycle stages, plus onShow and onNavigate.
 */
interface FragmentCallback {
    fun onCreate2()

    fun onStart2()

    fun onResume2()

    fun onPause2()

    fun onDestroy2()

    fun onShow()

    fun onNavigate()
}
