/*
 * Pauses and resumes one audio download from the download-queue screen, which is reached through
 * the audio settings. startStalledDownload tells the class's own server to stall once partway into
 * the first track. That keeps the download running long enough to pause it. The row's start-button
 * icon, TaskManager's status and the files on disk are all checked. Resuming must end with bytes
 * equal to the server's file and an empty queue.
 */
package org.ElvaNor.audio

import org.ElvaNor.CAGLite.AppHarness
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.filedownloader.util.FileDownloadUtils
import org.ElvaNor.audio.AudioKit.main
import org.ElvaNor.audio.AudioKit.next
import org.ElvaNor.audio.AudioKit.openReadingAlbum
import org.ElvaNor.audio.AudioKit.waitFor
import org.ElvaNor.audio.AudioKit.startStalledDownload
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.DownloadManager.TaskManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioDownloadQueueTest {

    @Test
    fun oneRunningDownloadPausesAndResumes() {
        val detail = openReadingAlbum()
        val dao = AudioDataBase.getInstance().getAudioRecordDao()
        val (job, path) = startStalledDownload(detail, server)

        main.findViewById<ImageView>(R.id.iv_audio_setting).performClick()
        val settings = next<AudioSettingActivity>(main)
        settings.findViewById<View>(R.id.tv_download_manager).performClick()
        val queue = next<DownloadQueueActivity>(settings)
        val list = queue.findViewById<RecyclerView>(R.id.rv_download_list)
        fun row() = list.findViewHolderForAdapterPosition(0)!!.itemView
        fun icon() = shadowOf(row().findViewById<ImageView>(R.id.start_btn).drawable).createdFromResId
        fun progress() = row().findViewById<TextView>(R.id.tv_progress).text

        // Part of the file has come when the network stalls.
        waitFor { list.adapter?.itemCount == 1 && icon() == R.drawable.ic_download_ing && progress().toString().trimEnd('%').toInt() in 1..99 }
        row().performClick()
        waitFor { icon() == R.drawable.ic_download_pause }
        val id = TaskManager.instance.getJob(0).downloadId
        // -2 is FileDownloader's paused status code.
        assertEquals((-2).toByte(), TaskManager.instance.getStatus(id))
        assertFalse(File(job.savePath).exists())
        // While paused, only FileDownloader's temp file exists, not the final file.
        assertTrue(File(FileDownloadUtils.getTempPath(job.savePath)).exists())

        row().performClick()
        waitFor { dao.getTrackByRowId(job.id)!!.downloaded == 2 && TaskManager.instance.jobCount == 0 }
        // The URL path also locates the served file under stubs/server/data/files, so the whole
        // file can be compared byte for byte.
        assertArrayEquals(File("stubs/server/data/files$path").readBytes(), File(job.savePath).readBytes())
        // Once the only job is done, the list shows its empty view.
        assertEquals(View.VISIBLE, queue.findViewById<ConstraintLayout>(R.id.nothing_download_view).visibility)
    }

    companion object {
        lateinit var server: AppServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppHarness.ownServer()
        }
    }
}
