/*
 * Opens whole search from the audio tab and checks three of its tabs, each returning one title
 * from the server for its keyword. The nested found helper switches the pager, submits the query
 * and polls that tab's fragment until it lists tracks.
 */
package org.ElvaNor.audio

import android.widget.ImageView
import androidx.viewpager3.widget.ViewPager3
import com.lapism.searchview.SearchView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.audio.AudioKit.main
import org.ElvaNor.audio.AudioKit.openAudioTab
import org.ElvaNor.audio.AudioKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioSearchTest {

    @Test
    fun wholeSearchAsksTheServerForDailyWordsReadingsAndLyrics() {
        openAudioTab()
        main.findViewById<ImageView>(R.id.iv_audio_search).performClick()
        AudioKit.idle()
        // single() fails if no search fragment is attached, and also if more than one is.
        val search = main.supportFragmentManager.fragments.filterIsInstance<AudioWholeSearchFragment>().single()
        val pager = search.requireView().findViewById<ViewPager3>(R.id.viewpager)
        val query = search.requireView().findViewById<SearchView>(R.id.search_view)

        // Tabs: hymns, daily words, readings, lyrics; each searches when it is shown.
        fun found(page: Int, keyword: String, fragment: () -> AudioSearchDailyGodWordFragment?): List<String> {
            pager.currentItem = page
            query.setQuery(keyword, true)
            var titles: List<String> = emptyList()
            waitFor {
                // The fragment is looked up on every poll, because it may not exist yet; null
                // counts as empty through orEmpty. The titles are kept so that the list which
                // ended the wait is the one returned.
                titles = fragment()?.tracks.orEmpty().map { it.title }
                titles.isNotEmpty()
            }
            return titles
        }
        assertEquals(listOf("Tuesday: Patience"), found(1, "patience") { search.getDailyGodWordFragment() })
        assertEquals(listOf("Chapter 2: The Gift of Rest"), found(2, "gift") { search.getReadingFragment() })
        // "restless" matches words in a lyric, and the tab returns the title of the hymn those
        // lyrics belong to.
        assertEquals(listOf("Morning Light"), found(3, "restless") { search.getLrcFragment() })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
