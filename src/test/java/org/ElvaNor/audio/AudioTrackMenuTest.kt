package org.ElvaNor.audio

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog
import org.ElvaNor.audio.AudioKit.confirm
import org.ElvaNor.audio.AudioKit.idle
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

/** One test a class: FileDownloader and the download queue are process-wide, as on a device. */
@RunWith(RobolectricTestRunner::class)
class AudioTrackMenuTest {

    private fun menu(detail: AudioDetailActivity, row: Int, item: Int) {
        val list = detail.findViewById<RecyclerView>(R.id.rv_audio)
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<ImageView>(R.id.iv_three_dot).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(item).performClick()
        idle()
    }

    @Test
    fun moreMenuDownloadsSharesAndDeletesOffline() {
        val detail = openReadingAlbum()
        val track = tracks(detail)[0]
        val dao = AudioDataBase.getInstance().getAudioRecordDao()

        menu(detail, 0, R.id.tv_audio_detail_download)
        waitFor { dao.getTrackByRowId(track.rowId)?.downloaded == 2 }
        val file = File(SongDownloadHelper.getInstance().resolveTrackPath(track))
        assertTrue(file.length() > 0)

        menu(detail, 0, R.id.tv_audio_detail_share)
        val share = ShadowDialog.getLatestDialog() as ShareBottomDialog
        assertEquals("Listen: When the Night Is Long", share.intent.getStringExtra(Intent.EXTRA_TEXT))
        share.dismiss()

        // Delete offline is offered in the downloaded-only list.
        detail.findViewById<ImageView>(R.id.iv_switch_local).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_locale_audio).performClick()
        idle()
        menu(detail, 0, R.id.tv_audio_detail_delete)
        confirm()
        waitFor { dao.getTrackByRowId(track.rowId)?.downloaded == 0 }
        assertFalse(file.exists())
        waitFor { tracks(detail).isEmpty() }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
