/*
 * Reacts to connectivity broadcasts on behalf of pending downloads, and only when the connected
 * state has changed. If Wi-Fi is down while jobs remain and TaskManager is not idle, it pauses
 * every FileDownloader task, sets AudioDataConfig.downloadManager to true and schedules
 * DelayedDisconnectTask to check mobile again 3000 ms later. If mobile is connected, jobs remain,
 * the stored "downloadManager" flag for the current language key is true and an activity is on
 * top, it shows a dialog. The dialog's app_ensure button resumes every download through
 * DownloadConfirmListener.
 */
package org.ElvaNor.audio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import org.ElvaNor.arch.dialog.AlertDialogBuilder
import org.ElvaNor.audio.DownloadManager.TaskManager
import org.ElvaNor.audio.R
import org.ElvaNor.audio.config.AudioDataConfig
import app.common.LocaleUtil

class NetWorkStateReceiver : BroadcastReceiver() {

    /**
     * Held per receiver instance and starting at false, so a first broadcast that reports no
     * connection returns early without doing anything.
     */
    private var wasConnected = false

    override fun onReceive(context: Context?, intent: Intent?) {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return

        // A missing active network counts as disconnected.
        val isConnectedNow = cm.activeNetworkInfo?.isConnected ?: false

        // Skip when the connectivity state has not changed
        if (wasConnected == isConnectedNow) return
        wasConnected = isConnectedNow

        val wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

        // Wi-Fi lost while downloads are pending: re-check the mobile network after a delay
        if (TaskManager.instance.jobCount > 0 &&
            wifiState != null && mobileState != null &&
            !wifiState.isConnected
        ) {
            // Downloads are paused only when TaskManager is busy; with pending jobs but an idle
            // manager, nothing is paused and no delayed check is posted.
            if (!TaskManager.instance.isIdle) {
                com.liulishuo.filedownloader.FileDownloader.getImpl().pauseAll()

                AudioDataConfig.instance.downloadManager = true

                // Handler() binds to the looper of the thread that runs onReceive, so the delayed
                // check runs on that same thread.
                val handler = Handler()
                handler.postDelayed(DelayedDisconnectTask(mobileState), 3000)
            }
        }

        // Mobile network connected while downloads are pending: notify the user about the network change
        if (TaskManager.instance.jobCount > 0 &&
            mobileState != null && mobileState.isConnected &&
            AudioDataConfig.instance.spUtils.getBoolean(
                ("downloadManager") + LocaleUtil.getLanguageKey(),
                false
            ) &&
            com.blankj.utilcode.util.ActivityUtils.getTopActivity() != null
        ) {
            // The apply block runs after show() returns, so the flag is cleared as soon as the
            // dialog appears, whatever button the user later presses.
            AlertDialogBuilder(app.view2.r.c())
                .setMessageId(R.string.audio_network_change_notify)
                .setNegativeButtonId(R.string.app_ensure, DownloadConfirmListener)
                .setNeutralButtonId(R.string.app_cancel, null)
                .setCancelable(false)
                .show()
                .apply {
                    AudioDataConfig.instance.downloadManager = false
                }
        }
    }

    /**
     * Holds the NetworkInfo captured from the broadcast and clears the flag after 3000 ms only if
     * the network of that type is not connected at that time.
     */
    class DelayedDisconnectTask(private val networkInfo: NetworkInfo) : Runnable {
        override fun run() {
            val cm = com.blankj.utilcode.util.Utils.getApp()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val current = cm?.getNetworkInfo(networkInfo.type)
            // Null info for that type also counts as not connected, so the flag is cleared in that
            // case too.
            if (current?.isConnected != true) {
                AudioDataConfig.instance.downloadManager = false
            }
        }
    }

    /**
     * Bound to the negative button, which carries the app_ensure label; any click on it restarts
     * every queued download.
     */
    object DownloadConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            TaskManager.instance.downloadAll()
        }
    }
}
