/*
 * Checks how a download reacts to connectivity. A stalled download is paused when Wi-Fi drops.
 * When mobile data comes up and the user confirms, it resumes and finishes with the same bytes as
 * the server's file. The network helper sets the network state through Robolectric's
 * ConnectivityManager shadow and then sends CONNECTIVITY_ACTION. The companion starts a server for
 * this class alone, which startStalledDownload uses.
 */
package org.ElvaNor.audio.receiver

import org.ElvaNor.CAGLite.AppHarness
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import org.ElvaNor.audio.AudioKit.confirm
import org.ElvaNor.audio.AudioKit.idle
import org.ElvaNor.audio.AudioKit.openReadingAlbum
import org.ElvaNor.audio.AudioKit.waitFor
import org.ElvaNor.audio.AudioKit.startStalledDownload
import org.ElvaNor.audio.AudioRoom.AudioDataBase
import org.ElvaNor.audio.DownloadManager.TaskManager
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import stubs.server.AppServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NetWorkStateReceiverTest {

    /** Sets which networks are up and broadcasts the change, as Android does. */
    private fun network(wifi: Boolean, mobile: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Each NetworkInfo is connected or disconnected to match up. The subtype is LTE for mobile
        // and 0 for Wi-Fi.
        fun info(type: Int, up: Boolean) = ShadowNetworkInfo.newInstance(
            if (up) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED, type,
            if (type == ConnectivityManager.TYPE_MOBILE) TelephonyManager.NETWORK_TYPE_LTE else 0, up,
            if (up) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED)
        val wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi)
        val mobileInfo = info(ConnectivityManager.TYPE_MOBILE, mobile)
        // Wi-Fi is preferred, then mobile, then null. For example, wifi=false and mobile=true
        // makes mobileInfo the active network.
        manager.setActiveNetworkInfo(if (wifi) wifiInfo else if (mobile) mobileInfo else null)
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo)
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Idling after the broadcast means the receiver has run by the time network returns.
        idle()
    }

    @Test
    fun losingWifiPausesTheDownloadAndMobileDataOffersToResumeIt() {
        val detail = openReadingAlbum()
        val dao = AudioDataBase.getInstance().getAudioRecordDao()
        val (job, path) = startStalledDownload(detail, server)
        // Reads the status of job 0 afresh on every call.
        fun status() = TaskManager.instance.getStatus(TaskManager.instance.getJob(0).downloadId)
        // Network changes start only once exactly one job is queued and its status byte is 3.
        waitFor { TaskManager.instance.jobCount == 1 && status() == 3.toByte() }

        // A new receiver hears the current state at once (the broadcast is sticky), then Wi-Fi goes.
        network(wifi = true, mobile = false)
        network(wifi = false, mobile = false)
        // After Wi-Fi drops, the status byte becomes -2 while the downloadManager flag stays true.
        waitFor { status() == (-2).toByte() }
        assertTrue(AudioDataConfig.instance.downloadManager)

        // Mobile data comes up within 3 s: the user is asked whether to go on on it.
        network(wifi = false, mobile = true)
        confirm()
        waitFor { dao.getTrackByRowId(job.id)!!.downloaded == 2 }
        // The whole file is compared byte for byte with the server's copy found under
        // stubs/server/data/files followed by the path.
        assertArrayEquals(File("stubs/server/data/files$path").readBytes(), File(job.savePath).readBytes())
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
