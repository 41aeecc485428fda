/*
 * Runs one flow on the reading album's first chapter. The test taps its row to play it, opens the
 * player, pauses, and downloads it with the player's download button. Back on the detail list, it
 * shares the chapter through the row's more menu, then deletes the offline copy from the
 * downloaded-only list. After the delete, the record's downloaded field is back to 0, the file is
 * gone, and the local list is empty.
 */
package org.ElvaNor.audio

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player.remote.MusicPlayerRemote
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog
import org.ElvaNor.audio.AudioKit.confirm
import org.ElvaNor.audio.AudioKit.idle
import org.ElvaNor.audio.AudioKit.moreMenu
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** One test a class: FileDownloader and the download queue are process-wide, as on a device. */
@RunWith(RobolectricTestRunner::class)
class AudioTrackMenuTest {

    @Test
    fun playerDownloadsThenMoreMenuSharesAndDeletesOffline() {
        val detail = openReadingAlbum()
        val track = tracks(detail)[0]
        val dao = AudioDataBase.getInstance().getAudioRecordDao()

        // The phone's track menu offers no download: the playing track is downloaded from the player.
        detail.findViewById<RecyclerView>(R.id.rv_audio).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        detail.findViewById<AudioMusicController>(R.id.audio_music_controller).findViewById<View>(R.id.layout_song_info).performClick()
        val player = next<AudioPlayerActivity>(detail)
        // Paused, so the chapter stays the player's current track.
        waitFor { MusicPlayerRemote.isPlaying() }
        player.findViewById<View>(R.id.iv_play_pause).performClick()
        val button = player.findViewById<ImageView>(R.id.iv_download_status)
        // Robolectric's drawable shadow records the resource id the drawable was built from. It is
        // read on every call, so the icon can be polled as it changes.
        fun icon() = shadowOf(button.drawable).createdFromResId
        assertEquals(R.drawable.ic_download, icon())
        button.performClick()
        // The test waits for both the record and the icon, because the icon is updated apart from
        // the record.
        waitFor { dao.getTrackByRowId(track.rowId)?.downloaded == 2 && icon() == R.drawable.ic_download_complete }
        // The download leaves the player on the same track.
        assertEquals(track.rowId, MusicPlayerRemote.getCurrentTrack().rowId)
        val file = File(SongDownloadHelper.getInstance().resolveTrackPath(track))
        assertTrue(file.length() > 0)
        // The player is finished so that the more menu is opened on the detail screen.
        player.finish()

        moreMenu(detail, 0, R.id.tv_audio_detail_share)
        val share = ShadowDialog.getLatestDialog() as ShareBottomDialog
        // The track title is "Chapter 1: When the Night Is Long", but the shared text drops the
        // "Chapter 1: " prefix.
        assertEquals("Listen: When the Night Is Long", share.intent.getStringExtra(Intent.EXTRA_TEXT))
        // Dismissed so that the next getLatestDialog returns the local-switch dialog, not this
        // one.
        share.dismiss()

        // Delete offline is offered in the downloaded-only list.
        detail.findViewById<ImageView>(R.id.iv_switch_local).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_locale_audio).performClick()
        idle()
        moreMenu(detail, 0, R.id.tv_audio_detail_delete)
        confirm()
        waitFor { dao.getTrackByRowId(track.rowId)?.downloaded == 0 }
        assertFalse(file.exists())
        // This chapter was the only downloaded track, so the downloaded-only list ends up empty.
        waitFor { tracks(detail).isEmpty() }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
