/*
 * Checks that deleting a downloaded hymn from the album's downloaded-only list also deletes its
 * lyric file. The test downloads the first track of "New Hymns" and confirms its lyrics arrived
 * with the same content as the server's file for that track id. It then switches the detail screen
 * to local tracks, deletes row 0 through the more menu and confirms, and checks that the song and
 * both lyric files are gone.
 */
package org.ElvaNor.audio

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.lyric.LyricLoader
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.audio.AudioKit.confirm
import org.ElvaNor.audio.AudioKit.downloadRow
import org.ElvaNor.audio.AudioKit.idle
import org.ElvaNor.audio.AudioKit.moreMenu
import org.ElvaNor.audio.AudioKit.openAudioTab
import org.ElvaNor.audio.AudioKit.tracks
import org.ElvaNor.audio.AudioKit.waitFor
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.SongHelper.SongDownloadHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioLyricDeleteTest {

    @Test
    fun deletingADownloadedHymnDeletesItsLyrics() {
        val home = openAudioTab()
        // Albums load asynchronously, so the test polls until the album is listed; calling first()
        // before then would throw.
        waitFor { home.kingdomAlbums.any { it.title == "New Hymns" } }
        val album = home.kingdomAlbums.first { it.title == "New Hymns" }
        val detail = Robolectric.buildActivity(AudioDetailActivity::class.java, Intent().putExtra("album", album)).setup().get()
        waitFor { tracks(detail).size == 3 }
        val track = tracks(detail)[0]
        val dao = AudioDataBase.getInstance().getAudioRecordDao()

        // A downloaded hymn brings its lyrics with it, stored beside it.
        downloadRow(detail, 0)
        // The lyric File is taken before downloading so that the same path can be checked after
        // the download and again after the delete.
        val lyrics = LyricLoader.getInstance().getExternalFile(track)
        // The test treats downloaded == 2 as a finished download; polling both conditions together
        // means it does not matter which one finishes first.
        waitFor { dao.getTrackByRowId(track.rowId)?.downloaded == 2 && lyrics.length() > 0 }
        val song = File(SongDownloadHelper.getInstance().resolveTrackPath(track))
        assertEquals(File("stubs/server/data/files/medias/en/audio/hymns/lrc/${track.id}.lrc").readText(), lyrics.readText())

        detail.findViewById<ImageView>(R.id.iv_switch_local).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_locale_audio).performClick()
        idle()
        moreMenu(detail, 0, R.id.tv_audio_detail_delete)
        confirm()
        // The record's downloaded field going back to 0 marks the delete as done.
        waitFor { dao.getTrackByRowId(track.rowId)?.downloaded == 0 }
        assertFalse(song.exists())
        assertFalse(lyrics.exists())
        assertFalse(LyricLoader.getInstance().getLocalFile(track).exists())
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
