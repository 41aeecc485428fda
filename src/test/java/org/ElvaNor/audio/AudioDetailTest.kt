/*
 * Follows one reading album through download, playback from local files, search and deletion, all
 * in one test built on AudioKit's helpers. Tracks are matched by rowId across the steps. The ids
 * come from the detail list first and are then used to read each track's state from the Room DAO.
 * There, downloaded == 2 marks a finished file and 0 a removed one. Every step works on the same
 * detail screen, so each step sees the state the previous one left.
 */
package org.ElvaNor.audio

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player.remote.MusicPlayerRemote
import com.lapism.searchview.SearchView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.audio.Adapter.AudioSearchAdapter
import org.ElvaNor.audio.AudioKit.confirm
import org.ElvaNor.audio.AudioKit.idle
import org.ElvaNor.audio.AudioKit.next
import org.ElvaNor.audio.AudioKit.openReadingAlbum
import org.ElvaNor.audio.AudioKit.tracks
import org.ElvaNor.audio.AudioKit.waitFor
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.SongHelper.SongDownloadHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioDetailTest {

    @Test
    fun albumDownloadsSwitchesToLocalSearchesAndDeletes() {
        val detail = openReadingAlbum()
        val rowIds = tracks(detail).map { it.rowId }

        // Select all in the multi-select screen, download, confirm.
        detail.findViewById<ImageView>(R.id.iv_multi_select).performClick()
        var choice = next<AudioMultipleChoiceActivity>(detail)
        choice.findViewById<CheckBox>(R.id.cb_select_all).performClick()
        choice.findViewById<ImageView>(R.id.iv_download).performClick()
        confirm()
        val dao = AudioDataBase.getInstance().getAudioRecordDao()
        // Downloads finish off the main thread, so the test polls the DAO instead of asserting at
        // once.
        waitFor { rowIds.all { dao.getTrackByRowId(it)?.downloaded == 2 } }
        // Each path is resolved from the stored track record, so the files checked are those the
        // app records.
        val files = rowIds.map { File(SongDownloadHelper.getInstance().resolveTrackPath(dao.getTrackByRowId(it)!!)) }
        assertTrue(files.all { it.length() > 0 })

        // Local list: only downloaded tracks; a tap plays the downloaded file.
        detail.findViewById<ImageView>(R.id.iv_switch_local).performClick()
        // The switch opens a dialog. Its local-audio item limits the list to downloaded tracks.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_locale_audio).performClick()
        idle()
        assertEquals(chapters, tracks(detail).map { it.title })
        playsFromFile(detail.findViewById(R.id.rv_audio), rowIds[0])

        // Search inside the album.
        detail.findViewById<ImageView>(R.id.iv_audio_search).performClick()
        val search = next<AudioSearchListActivity>(detail)
        search.findViewById<SearchView>(R.id.search_view).setQuery("gift", true)
        idle()
        // Only chapter 2 has "gift" in its title, so exactly one result is expected.
        assertEquals(listOf(chapters[1]), (search.findViewById<RecyclerView>(R.id.rv_list).adapter as AudioSearchAdapter).tracks.map { it.title })
        playsFromFile(search.findViewById(R.id.rv_list), rowIds[1])

        // Delete the first track's download.
        detail.findViewById<ImageView>(R.id.iv_multi_select).performClick()
        choice = next(detail)
        // Only the first row is ticked this time, so the delete touches one track.
        choice.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        choice.findViewById<ImageView>(R.id.iv_delete).performClick()
        confirm()
        // Waits for the record's flag to drop to 0 and for the local list to shrink to one row.
        waitFor { dao.getTrackByRowId(rowIds[0])?.downloaded == 0 && tracks(detail).size == 1 }
        assertFalse(files[0].exists())
        assertTrue(files[1].exists())
        assertEquals(listOf(chapters[1]), tracks(detail).map { it.title })
    }

    /** Taps the list's first row: its track plays from the downloaded file, which stays downloaded. */
    private fun playsFromFile(list: RecyclerView, rowId: String) {
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Playback starts asynchronously. The wait requires the tapped track's rowId, not just any
        // track playing.
        waitFor { MusicPlayerRemote.isPlaying() && MusicPlayerRemote.getCurrentTrack().rowId == rowId }
        // A 2 here shows that playing does not clear the download state.
        assertEquals(2, AudioDataBase.getInstance().getAudioRecordDao().getTrackByRowId(rowId)!!.downloaded)
    }

    private val chapters = listOf("Chapter 1: When the Night Is Long", "Chapter 2: The Gift of Rest")

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
