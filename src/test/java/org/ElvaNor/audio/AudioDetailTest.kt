package org.ElvaNor.audio

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lapism.searchview.SearchView
import com.liulishuo.filedownloader.services.FileDownloadService
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.audio.Adapter.AudioDetailAdapter
import org.ElvaNor.audio.Adapter.AudioHomeAdapter
import org.ElvaNor.audio.Adapter.AudioSearchAdapter
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.SongHelper.SongDownloadHelper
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioDetailTest {

    @Test
    fun albumDownloadsSwitchesToLocalSearchesAndDeletes() {
        val detail = openReadingAlbum()
        val rowIds = adapter(detail).tracks.map { it.rowId }

        // Select all in the multi-select screen, download, confirm.
        detail.findViewById<ImageView>(R.id.iv_multi_select).performClick()
        var choice = next<AudioMultipleChoiceActivity>(detail)
        choice.findViewById<CheckBox>(R.id.cb_select_all).performClick()
        choice.findViewById<ImageView>(R.id.iv_download).performClick()
        confirm()
        val dao = AudioDataBase.getInstance().getAudioRecordDao()
        waitFor { rowIds.all { dao.getTrackByRowId(it)?.downloaded == 2 } }
        val files = rowIds.map { File(SongDownloadHelper.getInstance().resolveTrackPath(dao.getTrackByRowId(it)!!)) }
        assertTrue(files.all { it.length() > 0 })

        // Local list: only downloaded tracks.
        detail.findViewById<ImageView>(R.id.iv_switch_local).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_locale_audio).performClick()
        idle()
        assertEquals(chapters, adapter(detail).tracks.map { it.title })

        // Search inside the album.
        detail.findViewById<ImageView>(R.id.iv_audio_search).performClick()
        val search = next<AudioSearchListActivity>(detail)
        search.findViewById<SearchView>(R.id.search_view).setQuery("gift", true)
        idle()
        assertEquals(listOf(chapters[1]), (search.findViewById<RecyclerView>(R.id.rv_list).adapter as AudioSearchAdapter).tracks.map { it.title })

        // Delete the first track's download.
        detail.findViewById<ImageView>(R.id.iv_multi_select).performClick()
        choice = next(detail)
        choice.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        choice.findViewById<ImageView>(R.id.iv_delete).performClick()
        confirm()
        waitFor { dao.getTrackByRowId(rowIds[0])?.downloaded == 0 && adapter(detail).tracks.size == 1 }
        assertFalse(files[0].exists())
        assertTrue(files[1].exists())
        assertEquals(listOf(chapters[1]), adapter(detail).tracks.map { it.title })
    }

    private val chapters = listOf("Chapter 1: When the Night Is Long", "Chapter 2: The Gift of Rest")

    private fun adapter(detail: Activity) = detail.findViewById<RecyclerView>(R.id.rv_audio).adapter as AudioDetailAdapter

    private fun confirm() {
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> next(from: Activity): T {
        idle()
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    private fun openReadingAlbum(): AudioDetailActivity {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        bindDownloadService()
        // A device with a mounted card with free space, that lets the app write its downloads.
        ShadowEnvironment.setExternalStorageState(RuntimeEnvironment.getApplication().getExternalFilesDir(null), Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.tab_music
        var album: Album? = null
        waitFor {
            val fragment = main.supportFragmentManager.fragments.filterIsInstance<AudioFragment>().firstOrNull()
            album = (fragment?.view?.findViewById<RecyclerView>(R.id.rv_audio)?.adapter as? AudioHomeAdapter)
                ?.readingAlbums?.firstOrNull { it.title == "Words of Comfort, Read Aloud" }
            album != null
        }
        val detail = Robolectric.buildActivity(AudioDetailActivity::class.java, Intent().putExtra("album", album)).setup().get()
        waitFor { adapter(detail).tracks.size >= 2 }
        return detail
    }

    /** Lets FileDownloader's bindService reach its download service, which runs in this process under Robolectric. */
    private fun bindDownloadService() {
        val app = RuntimeEnvironment.getApplication()
        val cls = FileDownloadService.SeparateProcessService::class.java
        val intent = Intent(app, cls)
        val binder = Robolectric.buildService(cls, intent).create().get().onBind(intent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), binder)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // FileDownloader hands its callbacks to the main thread with short delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
