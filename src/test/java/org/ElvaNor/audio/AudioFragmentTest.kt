/*
 * Tests the audio tab of MainActivity against one server started for the whole class. It covers
 * the album rows, the newest-hymn row's "more" link and play toggle, renew marks across reading
 * versions, an album's detail list, play-all and the whole search. openAudioTab builds
 * MainActivity into the activity field and waits until the home adapter holds at least six album
 * titles. The other helpers read that field, so openAudioTab must run first in each test.
 * publishReading edits the server's JSON in place and reshowAudioTab makes the tab show it again,
 * so the two are used as a pair.
 */
package org.ElvaNor.audio

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.player.remote.MusicPlayerRemote
import org.ElvaNor.arch.api.entity.Album
import androidx.recyclerview.widget.RecyclerView
import com.lapism.searchview.SearchView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.audio.Adapter.AudioAlbumAdapter
import org.ElvaNor.audio.Adapter.AudioDetailAdapter
import org.ElvaNor.audio.Adapter.AudioHomeAdapter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class AudioFragmentTest {

    /** The tab lists the server's albums; the newest hymns' "more" opens them, and a tap on the playing one pauses it. */
    @Test
    fun audioTabShowsServerAlbums() {
        // titles gives a set, so the order of the four album groups and any repeats are ignored.
        assertEquals(setOf("New Hymns", "Classic Hymns", "Newest Hymns", "Songs of Trust", "Words of Comfort, Read Aloud", "Daily Words, Week 1"), titles(openAudioTab()))
        val root = activity.window.decorView
        // The window is measured and laid out by hand at 1080 by 8000 px so that the RecyclerView
        // binds rows far down, the newest-hymn row among them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 8000)
        val list = activity.findViewById<RecyclerView>(R.id.rv_audio)
        val newest = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<AudioHomeAdapter.NewestHymnViewHolder>().single().itemView
        newest.findViewById<View>(R.id.tv_action_more).performClick()
        // The "more" link starts the detail screen with the album as a Parcelable extra named
        // "album".
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(AudioDetailActivity::class.java.name, opened.component?.className)
        assertEquals("Newest Hymns", opened.getParcelableExtra<Album>("album")!!.title)
        val row = newest.findViewById<RecyclerView>(R.id.rv_newest_hymn).getChildAt(0)
        // The first tap plays once the player is ready, and the second pauses at once, so that
        // check needs no wait. The third tap plays again.
        row.performClick()
        waitFor { MusicPlayerRemote.isPlaying() }
        row.performClick()
        assertFalse(MusicPlayerRemote.isPlaying())
        row.performClick()
        waitFor { MusicPlayerRemote.isPlaying() }
    }

    /** A renew mark sent with one reading version stays shown after a later version that no longer sends it. */
    @Test
    fun renewMarkOutlivesALaterRefresh() {
        val adapter = openAudioTab()!!
        // Version 2 lists r1 with updateType "1" and gives the first reading album order 1.
        publishReading(2, """[{"id": "r1", "updateType": "1"}]""", 1)
        reshowAudioTab()
        // AppHarness.waitFor returns false on timeout rather than throwing, so its result is
        // asserted.
        assertTrue(waitFor { shownReading(adapter)?.renewMarkView?.visibility == View.VISIBLE })
        // the next version moves the album and has no update for it
        publishReading(3, "[]", 2)
        reshowAudioTab()
        // Waiting for order 2 shows that the version-3 refresh has reached the row before the mark
        // is read.
        assertTrue(waitFor { shownReading(adapter)?.album?.orderNumber == 2 })
        assertEquals(View.VISIBLE, shownReading(adapter)!!.renewMarkView!!.visibility)
    }

    @Test
    fun albumDetailListsServerTracks() {
        val detail = openReadingAlbum()
        val adapter = detail.findViewById<RecyclerView>(R.id.rv_audio).adapter as AudioDetailAdapter
        assertEquals(chapters, adapter.tracks.map { it.title })
        assertEquals("2", detail.findViewById<TextView>(R.id.tv_track_count).text.toString())
    }

    @Test
    fun playAllQueuesTheAlbumFromItsFirstTrack() {
        val detail = openReadingAlbum()
        detail.findViewById<ImageView>(R.id.iv_play_all).performClick()
        // Play-all goes through the main looper, so the looper is idled before the queue is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(chapters, MusicPlayerRemote.playingQueue.map { it.title })
        assertEquals(chapters[0], MusicPlayerRemote.getCurrentTrack().title)
        // The queue's playlist id must be the opened album's rowId.
        assertEquals(detail.intent.getParcelableExtra<Album>("album")!!.rowId, MusicPlayerRemote.playlistId)
    }

    @Test
    fun wholeSearchFindsHymnsByTitle() {
        openAudioTab()
        activity.findViewById<ImageView>(R.id.iv_audio_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The search fragment lives in MainActivity's own fragment manager, and single() requires
        // exactly one of it.
        val search = activity.supportFragmentManager.fragments.filterIsInstance<AudioWholeSearchFragment>().single()
        search.requireView().findViewById<SearchView>(R.id.search_view).setQuery("morning", true)
        var titles: List<String> = emptyList()
        // Results arrive asynchronously. titles is captured inside the poll, so the list last seen
        // is the one asserted.
        waitFor {
            titles = search.getHymnFragment()?.adapter?.tracks?.map { it.title }.orEmpty()
            titles.isNotEmpty()
        }
        assertEquals(listOf("Morning Light"), titles)
    }

    private lateinit var activity: MainActivity

    private val chapters = listOf("Chapter 1: When the Night Is Long", "Chapter 2: The Gift of Rest")

    private fun openReadingAlbum(): AudioDetailActivity {
        val album = openAudioTab()!!.readingAlbums.first { it.title == "Words of Comfort, Read Aloud" }
        val detail = Robolectric.buildActivity(AudioDetailActivity::class.java, Intent().putExtra("album", album)).setup().get()
        // Builds the detail screen from the reading album's Parcelable and waits until both
        // chapters are listed.
        waitFor { (detail.findViewById<RecyclerView>(R.id.rv_audio).adapter as AudioDetailAdapter).tracks.size >= 2 }
        return detail
    }

    private fun openAudioTab(): AudioHomeAdapter? {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        // Overwrites activity, so the helpers that follow use the newly built screen.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.tab_music
        var adapter: AudioHomeAdapter? = null
        waitFor {
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AudioFragment>().firstOrNull()
            adapter = fragment?.view?.findViewById<RecyclerView>(R.id.rv_audio)?.adapter as? AudioHomeAdapter
            // At least six titles are awaited, the count that audioTabShowsServerAlbums asserts.
            titles(adapter).size >= 6
        }
        return adapter
    }

    /** The stand-in publishes a new reading version: its update list and the album's order change. */
    private fun publishReading(version: Int, update: String, order: Int) {
        // Reflection reaches the server's private data field and then its audio JsonObject. That
        // object is changed in place, with no server restart.
        val data = AppServer::class.java.getDeclaredField("data").apply { isAccessible = true }.get(server)
        val audio = data.javaClass.getDeclaredField("audio").apply { isAccessible = true }.get(data) as JsonObject
        audio.getAsJsonObject("versions").addProperty("reading", version)
        audio.getAsJsonObject("reading").add("update", JsonParser.parseString(update))
        // Only the first entry of the reading list gets the new orderNumber.
        audio.getAsJsonObject("reading").getAsJsonArray("list")[0].asJsonObject.addProperty("orderNumber", order)
    }

    /** Leaves the audio tab and comes back once the 1 s between refreshes (outside release builds) has passed. */
    private fun reshowAudioTab() {
        // Sleeps 1.1 s, just over the gap, so that coming back to the tab may refresh.
        Thread.sleep(1100)
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottomBar)
        // Switching to home and back, idling after each switch, makes the audio tab show again.
        bar.selectedItemId = R.id.tab_home
        shadowOf(Looper.getMainLooper()).idle()
        bar.selectedItemId = R.id.tab_music
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The reading row's first album as the laid out tab shows it. */
    private fun shownReading(adapter: AudioHomeAdapter): AudioAlbumAdapter.AlbumViewHolder? {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 8000)
        // Returns null while the first row is not laid out or is not an album holder, so callers
        // poll it.
        return adapter.readingAdapter?.recyclerView?.findViewHolderForAdapterPosition(0) as? AudioAlbumAdapter.AlbumViewHolder
    }

    /**
     * Merges the four album groups into one set of titles. A null adapter gives an empty set.
     */
    private fun titles(adapter: AudioHomeAdapter?): Set<String> = adapter?.let {
        (it.kingdomAlbums + it.hymnAlbums + it.dailyGodWordAlbums + it.readingAlbums).map { album -> album.title }.toSet()
    }.orEmpty()

    companion object {
        // Set by startServer and read by publishReading through reflection.
        private var server: AppServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppHarness.ownServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server?.stop()
        }
    }
}
