package org.ElvaNor.audio

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.audio.Adapter.AudioDetailAdapter
import org.ElvaNor.audio.Adapter.AudioHomeAdapter
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class AudioFragmentTest {

    @Test
    fun audioTabShowsServerAlbums() {
        assertEquals(setOf("New Hymns", "Classic Hymns", "Songs of Trust", "Words of Comfort, Read Aloud", "Daily Words, Week 1"), titles(openAudioTab()))
    }

    @Test
    fun albumDetailListsServerTracks() {
        val album = openAudioTab()!!.readingAlbums.first { it.title == "Words of Comfort, Read Aloud" }
        val intent = Intent().putExtra("album", album)
        val detail = Robolectric.buildActivity(AudioDetailActivity::class.java, intent).setup().get()
        var adapter: AudioDetailAdapter? = null
        waitFor {
            adapter = detail.findViewById<RecyclerView>(R.id.rv_audio).adapter as AudioDetailAdapter
            adapter!!.tracks.size >= 2
        }
        assertEquals(listOf("Chapter 1: When the Night Is Long", "Chapter 2: The Gift of Rest"), adapter!!.tracks.map { it.title })
        assertEquals("2", detail.findViewById<TextView>(R.id.tv_track_count).text.toString())
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    private fun openAudioTab(): AudioHomeAdapter? {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.tab_music
        var adapter: AudioHomeAdapter? = null
        waitFor {
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AudioFragment>().firstOrNull()
            adapter = fragment?.view?.findViewById<RecyclerView>(R.id.rv_audio)?.adapter as? AudioHomeAdapter
            titles(adapter).size >= 5
        }
        return adapter
    }

    private fun titles(adapter: AudioHomeAdapter?): Set<String> = adapter?.let {
        (it.kingdomAlbums + it.hymnAlbums + it.dailyGodWordAlbums + it.readingAlbums).map { album -> album.title }.toSet()
    }.orEmpty()

    companion object {
        private var server: AppServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppServer.start().also {
                System.setProperty("api.baseUrl", it.baseUrl())
                System.setProperty("youtube.baseUrl", it.youtubeBaseUrl())
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server?.stop()
        }
    }
}
