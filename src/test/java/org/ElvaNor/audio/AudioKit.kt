package org.ElvaNor.audio

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.liulishuo.filedownloader.util.FileDownloadUtils
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.arch.api.entity.Album
import org.ElvaNor.audio.Adapter.AudioDetailAdapter
import org.ElvaNor.audio.Adapter.AudioHomeAdapter
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.DownloadManager.DownloadJob
import org.ElvaNor.audio.config.AudioDataConfig
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import stubs.server.AppServer
import java.net.URI

/** The audio tests' way in: the app started as Android would, with a device that can store downloads. */
object AudioKit {
    lateinit var main: MainActivity

    /** Opens the audio tab of MainActivity and waits for the server's albums; without [downloads] none starts. */
    fun openAudioTab(downloads: Boolean = true, beforeTab: (MainActivity) -> Unit = {}): AudioHomeAdapter {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        if (downloads) AppHarness.downloaderServices()
        // A mounted card with free space, and the user's leave to write on it.
        ShadowEnvironment.setExternalStorageState(RuntimeEnvironment.getApplication().getExternalFilesDir(null), Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        beforeTab(main)
        main.findViewById<BottomNavigationView>(R.id.bottomBar).selectedItemId = R.id.tab_music
        var adapter: AudioHomeAdapter? = null
        waitFor {
            val fragment = main.supportFragmentManager.fragments.filterIsInstance<AudioFragment>().firstOrNull()
            adapter = fragment?.view?.findViewById<RecyclerView>(R.id.rv_audio)?.adapter as? AudioHomeAdapter
            adapter?.readingAlbums.orEmpty().isNotEmpty() && adapter?.dailyGodWordAlbums.orEmpty().isNotEmpty()
        }
        return adapter!!
    }

    /** The reading album's detail screen, with its two chapters listed. */
    fun openReadingAlbum(downloads: Boolean = true): AudioDetailActivity {
        val album: Album = openAudioTab(downloads).readingAlbums.first { it.title == "Words of Comfort, Read Aloud" }
        val detail = Robolectric.buildActivity(AudioDetailActivity::class.java, Intent().putExtra("album", album)).setup().get()
        waitFor { tracks(detail).size >= 2 }
        return detail
    }

    fun tracks(detail: Activity) = (detail.findViewById<RecyclerView>(R.id.rv_audio).adapter as AudioDetailAdapter).tracks

    /**
     * FileDownloader keeps what it fetched in memory until 64 KiB or 2 s have come; these small files are written through
     * as each piece comes, so a paused download's part is on disk.
     */
    private fun writeDownloadsThrough() {
        ReflectionHelpers.setStaticField(FileDownloadUtils::class.java, "minProgressStep", -1)
        ReflectionHelpers.setStaticField(FileDownloadUtils::class.java, "minProgressTime", -1L)
    }

    /**
     * Starts downloading the album's first track from the multi-select screen, with [server] stalling halfway through the file;
     * gives the job and the file's path on the server.
     */
    fun startStalledDownload(detail: Activity, server: AppServer): Pair<DownloadJob, String> {
        val job = DownloadJob(AudioDataBase.getInstance().getAudioRecordDao().getTrackByRowId(tracks(detail)[0].rowId)!!)
        val path = URI(AudioDataConfig.getInstance().getAudioBaseUrl() + job.url).path
        server.stallOnce(path)
        writeDownloadsThrough()
        downloadRow(detail, 0)
        return job to path
    }

    /** Downloads a track list's [row] as a phone user can: multi-select, tick the row, download, confirm. */
    fun downloadRow(detail: Activity, row: Int) {
        detail.findViewById<View>(R.id.iv_multi_select).performClick()
        val choice = next<AudioMultipleChoiceActivity>(detail)
        choice.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        choice.findViewById<View>(R.id.iv_download).performClick()
        confirm()
    }

    /** The activity that [from] started last, created and shown. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        idle()
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** Picks [item], which must be shown, in the "more" menu of a track list's [row]. */
    fun moreMenu(detail: Activity, row: Int, item: Int) {
        detail.findViewById<RecyclerView>(R.id.rv_audio).findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.iv_three_dot).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(item).also { check(it.isShown && it.isEnabled) }.performClick()
        idle()
    }

    /** Presses the confirming (negative) button of the last alert. */
    fun confirm() {
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(done: () -> Boolean) {
        // FileDownloader hands its callbacks to the main thread with short delays.
        if (!AppHarness.waitFor(50, done)) throw AssertionError("timed out")
    }
}
