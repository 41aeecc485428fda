/*
 * Checks that the home tab shows one tab per mode that the server returns, and that the gospel
 * page lists one row per section, typed by category. The test builds MainActivity, waits for five
 * tab texts, then compares the view types of the gospel list's adapter in order.
 */
package org.ElvaNor.home

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun homeTabShowsOneTabPerServerModeAndModePageShowsItsSections() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = activity.fragmentSwitcher.getFragment(0) as HomeFragment
        val tabs = home.requireView().findViewById<ViewGroup>(R.id.tab_layout)
        waitFor { texts(tabs).size == 5 }
        assertEquals(listOf("Gospel", "Simplified", "Listen", "Witness", "Soul"), texts(tabs))
        // the first page (gospel) shows one row per section, typed by its category (Classic is a numbered list on a phone)
        val page = home.childFragmentManager.fragments.plus(activity.supportFragmentManager.fragments)
            .filterIsInstance<HomePageFragment>().first { it.mode == "gospel" }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter!!
        // Six rows, compared by view type in order, so a reordered, missing or extra section fails
        // the test.
        assertEquals(listOf(0, 1, 2, 3, 3, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
    }

    /**
     * Collects TextView texts depth-first in child order. Views that are neither TextViews nor
     * ViewGroups add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
