package org.ElvaNor.video

import android.os.Looper
import androidx.viewpager3.widget.ViewPager3
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.AppHarness.waitFor
import org.ElvaNor.CAGLite.app.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps the video tests share: the video tab from the app's main screen, and its page of several playlists. */
object VideoKit {

    fun openVideoTab(): VideoFragment {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.fragmentSwitcher.showFragment(3)
        shadowOf(Looper.getMainLooper()).idle()
        return activity.fragmentSwitcher.getFragment(3) as VideoFragment
    }

    /** The second category's page, one row per child playlist. */
    fun openPlaylistsPage(): MultiVideoPagerFragment {
        val video = openVideoTab()
        val pager = video.requireView().findViewById<ViewPager3>(R.id.view_pager)
        waitFor { (pager.adapter?.itemCount ?: 0) == 2 }
        pager.setCurrentItem(1, false)
        waitFor { video.childFragmentManager.fragments.any { it is MultiVideoPagerFragment } }
        return video.childFragmentManager.fragments.filterIsInstance<MultiVideoPagerFragment>().first()
    }
}
