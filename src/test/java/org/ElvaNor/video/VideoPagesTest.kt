/*
 * Covers the video tab's playlist rows and its categories screen, using the shared server started
 * once for the class. The first test opens the page of several playlists through VideoKit and
 * counts how many videos a row shows before and after expanding. It then follows "show all" into
 * the playlist screen and scrolls it until later pages load. The second test opens the categories
 * screen from the tab's navigation icon and checks which playlist id each tapped item starts.
 */
package org.ElvaNor.video

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.CAGLite.AppHarness
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoPagesTest {

    @Test
    fun multiPlaylistRowsExpandAndShowAllOpensThePagedPlaylistScreen() {
        val page = VideoKit.openPlaylistsPage()
        val rows = page.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // The helpers fetch the holder again by adapter position each time, because a row exists
        // only while it is bound; row() fails if it is not.
        fun row(i: Int) = rows.findViewHolderForAdapterPosition(i)!!.itemView
        fun videos(i: Int) = row(i).findViewById<RecyclerView>(R.id.rv_group_list).adapter?.itemCount ?: 0
        // Scrolls the row into view and waits until its holder is bound and its inner list has
        // videos.
        fun show(i: Int) { rows.scrollToPosition(i); waitFor { rows.findViewHolderForAdapterPosition(i) != null && videos(i) > 0 } }
        // one row per child playlist; a phone row shows half of the 10 videos fetched, with an expand button
        show(1)
        assertEquals("Readings", row(1).findViewById<TextView>(R.id.tv_playlist_title).text.toString())
        assertEquals(2, videos(1))
        assertEquals(View.GONE, row(1).findViewById<View>(R.id.iv_action_more).visibility)
        show(0)
        assertEquals("Hymn Videos", row(0).findViewById<TextView>(R.id.tv_playlist_title).text.toString())
        assertEquals(5, videos(0))
        assertEquals(View.VISIBLE, row(0).findViewById<View>(R.id.iv_action_more).visibility)
        row(0).findViewById<View>(R.id.iv_action_more).performClick()
        waitFor { videos(0) == 10 }
        assertEquals(10, videos(0))
        // 10 shown and the playlist has more: "show all" opens the playlist screen, which pages to the end (11 videos)
        val showAll = row(0).findViewById<View>(R.id.tv_video_showAll)
        assertEquals(View.VISIBLE, showAll.visibility)
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        showAll.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(VideoPlaylistActivity::class.java.name, intent.component!!.className)
        val playlist = Robolectric.buildActivity(VideoPlaylistActivity::class.java, intent).setup().get()
        assertEquals("Hymn Videos", playlist.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title)
        val list = playlist.findViewById<RecyclerView>(R.id.rv_list)
        // The playlist screen first shows 5 videos; the two loads below must add 6 more to reach
        // 11.
        waitFor { (list.adapter?.itemCount ?: 0) == 5 }
        repeat(2) { // scrolled to its end, the list loads the next page
            val shown = list.adapter!!.itemCount
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the footer's finish
            // Scrolling far past the end reaches the last item whatever the row heights are, which
            // is what triggers the next load.
            list.scrollBy(0, 10_000)
            waitFor { list.adapter!!.itemCount > shown }
        }
        assertEquals(11, list.adapter?.itemCount)
    }

    @Test
    fun categoriesScreenOpensAGroupsOnlyPlaylistOrAnExpandedChild() {
        val video = VideoKit.openVideoTab()
        val nav = video.requireView().findViewById<View>(R.id.iv_navigation)
        waitFor { nav.visibility == View.VISIBLE }
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        nav.performClick()
        // Read right after the click, with no wait, so the navigation click must start the
        // categories screen at once.
        val intent = app.nextStartedActivity
        val categories = Robolectric.buildActivity(VideoCategoryActivity::class.java, intent).setup().get()
        val list = categories.findViewById<RecyclerView>(R.id.rv_list)
        fun item(i: Int): View { waitFor { list.findViewHolderForAdapterPosition(i) != null }; return list.findViewHolderForAdapterPosition(i)!!.itemView }
        assertEquals(2, list.adapter!!.itemCount)
        // a group of one playlist opens it; a group of two expands into its playlists
        item(0).performClick()
        // Item 0's group holds one playlist, so the click starts a screen with that playlist's id
        // instead of expanding the group.
        assertEquals("PLstubGospelFilms", app.nextStartedActivity.getStringExtra("playlistId"))
        item(1).performClick()
        // The second group expands in place: the 2 groups plus its 2 playlists make 4 items, with
        // Readings at position 3.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals("Readings", item(3).findViewById<TextView>(R.id.tv_category_child_title).text.toString())
        item(3).performClick()
        assertEquals("PLstubReadings", app.nextStartedActivity.getStringExtra("playlistId"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
