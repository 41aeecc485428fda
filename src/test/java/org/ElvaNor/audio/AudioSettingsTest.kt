/*
 * Runs the settings screen in one test: turning cache-download on, setting a 15-minute and then a
 * custom five-minute sleep timer, and working the download queue. Two download jobs are written to
 * the job table before settings opens, so the queue screen lists them as downloading. The first
 * job is resumed until it finishes. Cancel all then removes the other, resets its record and
 * leaves the empty view showing.
 */
package org.ElvaNor.audio

import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.storage.SleepTimer
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.audio.AudioKit.confirm
import org.ElvaNor.audio.AudioKit.idle
import org.ElvaNor.audio.AudioKit.main
import org.ElvaNor.audio.AudioKit.next
import org.ElvaNor.audio.AudioKit.openReadingAlbum
import org.ElvaNor.audio.AudioKit.tracks
import org.ElvaNor.audio.AudioKit.waitFor
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.DownloadManager.DownloadJob
import org.ElvaNor.audio.DownloadManager.TaskManager
import com.liulishuo.filedownloader.util.FileDownloadUtils
import org.ElvaNor.audio.config.AudioDataConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AudioSettingsTest {

    @Test
    fun settingsStoreCachingRunTheSleepTimerAndManageTheDownloadQueue() {
        // Two downloads left unfinished by the last session, as the download table keeps them.
        val detail = openReadingAlbum()
        val dao = AudioDataBase.getInstance().getAudioRecordDao()
        // Records are reloaded by rowId; the !! fails if a listed track has no record.
        val tracks = tracks(detail).map { dao.getTrackByRowId(it.rowId)!! }
        for (track in tracks) {
            val job = DownloadJob(track)
            // The id comes from FileDownloadUtils.generateId over the full URL (base URL plus the
            // job's url) and the save path, the same inputs FileDownloader keys a download by.
            job.downloadId = FileDownloadUtils.generateId(AudioDataConfig.getInstance().getAudioBaseUrl() + job.url, job.savePath)
            AudioDataBase.getInstance().getAudioTrackDao().insert(job)
        }

        main.findViewById<ImageView>(R.id.iv_audio_setting).performClick()
        val settings = next<AudioSettingActivity>(main)

        settings.findViewById<CompoundButton>(R.id.switch_cache_download).performClick()
        // A single click turns the flag on, which assumes it starts off.
        assertTrue(AudioDataConfig.instance.isCacheDownload)

        settings.findViewById<View>(R.id.ll_audio_timing).performClick()
        val timing = next<AudioTimingActivity>(settings)
        timing.findViewById<RadioButton>(R.id.btn_after_15Min).performClick()
        // 15 × 60,000 = 900,000 ms.
        assertEquals(15 * 60_000L, SleepTimer.getInstance().time)
        AudioKit.idle()
        // The label is read after idle, so posted updates have run; for the 900,000 ms just set it
        // reads 14:59.
        assertEquals("Time remaining: 14:59", timing.findViewById<TextView>(R.id.tv_time_remain).text.toString())
        // A custom 0:05 replaces the preset and runs for five minutes.
        (timing.findViewById<RadioButton>(R.id.btn_custom_setting).parent as View).performClick()
        idle()
        // Only the minute is set, to 5, so the dialog's OK sets 5 × 60,000 = 300,000 ms.
        ShadowDialog.getLatestDialog().findViewById<TimePicker>(R.id.tp_song_timing).currentMinute = 5
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(5 * 60_000L, SleepTimer.getInstance().time)
        assertTrue(timing.findViewById<RadioButton>(R.id.btn_custom_setting).isChecked)
        // Moving the main looper clock on by five minutes runs the timer down to 0. After that,
        // the radio group falls back to the close option.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES)
        assertEquals(0L, SleepTimer.getInstance().time)
        assertEquals(R.id.btn_close_timing, timing.findViewById<RadioGroup>(R.id.group_timing_select).checkedRadioButtonId)

        settings.findViewById<View>(R.id.tv_download_manager).performClick()
        val queue = next<DownloadQueueActivity>(settings)
        val list = queue.findViewById<RecyclerView>(R.id.rv_download_list)
        // One row for each job inserted at the start.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Downloading: 2", queue.findViewById<TextView>(R.id.tv_download_size).text.toString())
        // Resume the first: it downloads and leaves the queue.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The record update and the job leaving the queue are separate events, so both are polled
        // together.
        waitFor { dao.getTrackByRowId(tracks[0].rowId)!!.downloaded == 2 && TaskManager.instance.jobCount == 1 }
        queue.findViewById<View>(R.id.btn_cancel_all).performClick()
        // Cancel all takes effect only after the confirm dialog is accepted.
        confirm()
        assertEquals(0, TaskManager.instance.jobCount)
        assertTrue(AudioDataBase.getInstance().getAudioTrackDao().getAll().isNullOrEmpty())
        // The unfinished second track's record goes back to 0 when it is cancelled.
        assertEquals(0, dao.getTrackByRowId(tracks[1].rowId)!!.downloaded)
        assertEquals(View.VISIBLE, queue.findViewById<ConstraintLayout>(R.id.nothing_download_view).visibility)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
