/*
 * Checks that tapping a hymn row plays it, that tapping the playing row again toggles pause and
 * play, and that the player screen opens on that hymn. It also checks that the hymn's lyrics,
 * which are not stored yet, are fetched, cached and parsed. LyricEvents subscribes to the default
 * EventBus and collects what the lyric loader posts. This lets the test read the parsed entries
 * without going through the player screen's views.
 */
package org.ElvaNor.audio

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.track.holder.TrackHolder
import app.lyric.LyricLoader
import app.player.remote.MusicPlayerRemote
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.arch.api.entity.LrcEntry
import org.ElvaNor.audio.AudioKit.idle
import org.ElvaNor.audio.AudioKit.next
import org.ElvaNor.audio.AudioKit.openAudioTab
import org.ElvaNor.audio.AudioKit.tracks
import org.ElvaNor.audio.AudioKit.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {

    /** The lyrics the loader hands to the screens. */
    class LyricEvents {
        /**
         * Holders are kept in arrival order, so last() gives the most recent one.
         */
        val found = ArrayList<TrackHolder>()

        @Subscribe
        fun on(holder: TrackHolder) {
            // Holders without flag set are dropped, so found only ever holds flagged ones.
            if (holder.flag) found.add(holder)
        }
    }

    @Test
    fun playerScreenShowsTheTappedHymnAndItsDownloadedLyrics() {
        val home = openAudioTab()
        waitFor { home.kingdomAlbums.any { it.title == "New Hymns" } }
        val album = home.kingdomAlbums.first { it.title == "New Hymns" }
        val detail = Robolectric.buildActivity(AudioDetailActivity::class.java, Intent().putExtra("album", album)).setup().get()
        waitFor { tracks(detail).size == 3 }
        // Registered before the row is tapped, so a post made while the player opens is not
        // missed.
        val lyrics = LyricEvents().also { EventBus.getDefault().register(it) }

        // Adapter position 1 is the album's second track; the !! fails if that row has not been
        // bound.
        val row = detail.findViewById<RecyclerView>(R.id.rv_audio).findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()
        idle()
        // Read after idle, so the queue change made by the tap has been applied.
        val track = MusicPlayerRemote.getCurrentTrack()
        assertEquals("Morning Light", track.title)
        // Tapping the playing row pauses it; tapping it again plays on.
        waitFor { MusicPlayerRemote.isPlaying() }
        row.performClick()
        assertFalse(MusicPlayerRemote.isPlaying())
        row.performClick()
        waitFor { MusicPlayerRemote.isPlaying() }

        detail.findViewById<AudioMusicController>(R.id.audio_music_controller).findViewById<View>(R.id.layout_song_info).performClick()
        // next returns the activity that the click on the bar's song info started from detail.
        val player = next<AudioPlayerActivity>(detail)
        assertEquals("Morning Light", player.findViewById<TextView>(R.id.tv_song_title).text.toString())

        // Not stored yet: the lyric file comes from the server, is cached for the streamed hymn, and is parsed.
        waitFor { lyrics.found.any { it.track.rowId == track.rowId } }
        // The newest holder's entries are parsed lines: the first is at time 0, and there are four
        // in all.
        val lines = lyrics.found.last().track.lrcEntryList!!
        assertEquals(LrcEntry(0, "Morning light upon the hill"), lines[0])
        assertEquals(4, lines.size)
        // Checked in the cache location, not the external one, because the hymn was streamed, not
        // downloaded.
        assertTrue(LyricLoader.getInstance().getCacheFile(track).length() > 0)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
