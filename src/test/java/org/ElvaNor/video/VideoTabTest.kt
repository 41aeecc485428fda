/*
 * Opens the video tab, collects the texts under its tab layout until there are two, and compares
 * them with the expected category titles. It then takes the first SingleVideoPagerFragment among
 * the tab's child fragments and waits for its list to hold items. Finally it checks the first
 * three titles and every duration in the adapter's current list. AppHarness.startServer runs once,
 * before this test, from the companion's @BeforeClass method.
 */
package org.ElvaNor.video

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.CAGLite.AppHarness
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VideoTabTest {

    @Test
    fun videoTabShowsServerCategoriesAndPlaylistPageListsItsVideos() {
        val video = VideoKit.openVideoTab()
        val tabs = video.requireView().findViewById<ViewGroup>(R.id.tab_layout)
        // The exact-list assertion below runs only after the tab layout holds exactly two texts.
        waitFor { texts(tabs).size == 2 }
        assertEquals(listOf("Gospel Films", "Hymns and Readings"), texts(tabs))
        // the one-playlist page lists the first page of the playlist's videos from the YouTube stand-in
        val page = video.childFragmentManager.fragments.filterIsInstance<SingleVideoPagerFragment>().first()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        val adapter = list.adapter as SingleVideoPagerFragment.VideoAdapter
        assertEquals(listOf("The Road Home", "Light in the Valley", "A Letter to My Father"),
            adapter.getCurrentList().take(3).map { (it as org.ElvaNor.router.model.Video).title })
        // ISO-8601 durations read as "m:ss" / "h:mm:ss" (PT1H32M5S, PT25M40S, PT12M3S, PT48M, PT5M)
        assertEquals(listOf("1:32:05", "25:40", "12:03", "48:00", "5:00"),
            adapter.getCurrentList().map { (it as org.ElvaNor.router.model.Video).duration })
    }

    /**
     * Walks the view tree depth first in child order, so texts come out in layout order; views
     * that are neither a TextView nor a ViewGroup add nothing.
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
