/*
 * Handles three broadcast actions for data-usage tracking. On boot it refreshes the stored total,
 * on a connectivity change it reports usage, and on the app's own alarm action it re-arms the
 * alarm and reports usage. A missing intent or action is logged and then ignored. Any exception in
 * the alarm branch is printed and swallowed, so a failed run simply skips that reschedule.
 */
package org.ElvaNor.more

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import app.common.UiUtils
import com.blankj.utilcode.util.NetworkUtils
import app.view2.AppCheckUtils
import app.view2.LogUtils
import org.ElvaNor.more.db.DataUsageRepository
import app.view.util.getApp

class DataUsageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtils.logTraceThread("DATA_USAGE", "action:${intent?.action} ")
        val action = intent?.action ?: return
        when {
            Intent.ACTION_BOOT_COMPLETED == action -> {
                // 开机启动后，更新总流量
                DataUsageRepository.instance.updateLastTotalData()
            }
            ConnectivityManager.CONNECTIVITY_ACTION == action -> {
                // 网络变化的时候报告流量
                UiUtils.reportDataUsage()
            }
            "org.ElvaNor.more.alarm" == action -> {
                try {
                    if (AppCheckUtils.checkPackage(getApp().packageName)) {
                        // 一天后再次触发闹钟
                        val time = System.currentTimeMillis()
                        // 86,400,000 ms is 24 hours, so the alarm is re-armed to fire one day
                        // after this delivery, but only when the package check passes.
                        DataUsageRepository.instance
                            .scheduleAlarm(context!!, 86400000L + time)
                    }
                    UiUtils.logDebug("接受到闹钟，统计当日流量。当前网络类型是Wifi?:${NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI}")
                    UiUtils.reportDataUsage()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        val DEFAULT_VALUE = 0
    }
}
