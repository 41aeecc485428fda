/*
 * Tracks this app's own network byte count and keeps the data-saving switch in step between stored
 * settings and observers. Totals come from TrafficStats for the app's uid, or from per-uid files
 * under /proc when that reports no value. updateLastTotalData stores the latest total in prefs,
 * and scheduleAlarm arranges a wake-up broadcast to DataUsageReceiver. Usage rows are read through
 * the Room DAO obtained from UserDb.
 */
package org.ElvaNor.more.db

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.TrafficStats
import android.os.Build
import androidx.lifecycle.MutableLiveData
import app.common.UiUtils
import app.more.DataUsageSettings
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import org.ElvaNor.more.DataUsageReceiver
import org.ElvaNor.more.entity.DataUsage
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale

object DataUsageRepository {
    val instance: DataUsageRepository
        get() = this

    val dataUsageDao by lazy {
        UserDb.getDatabase(Utils.getApp()).getDataUsageDao()
    }
    /**
     * Resolved from the package manager on first use; on any exception it becomes -1, and that -1
     * then also ends up in the /proc paths below.
     */
    private val uid by lazy {
        val name = Utils.getApp().packageName
        try {
            Utils.getApp().packageManager.getApplicationInfo(name, 0).uid
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }
    private val dateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.US) }
    val prefs = DataUsageSettings()
    /**
     * Built when the object initialises, so reading uid here forces the package lookup at that
     * moment rather than on later demand.
     */
    private val rcvPath = StringBuilder("/proc/uid_stat/").append(uid).append("/tcp_rcv").toString()
    private val sndPath = StringBuilder("/proc/uid_stat/").append(uid).append("/tcp_snd").toString()

    val usageEnabledLiveData = MutableLiveData<Boolean>()

    /**
     * MutableLiveData.setValue must run on the main thread, so the first access to this object,
     * and every setEnabled call, has to happen there.
     */
    init {
        usageEnabledLiveData.value = getEnabled()
    }

    fun formatMillis(millis: Long): String = TimeUtils.millis2String(millis, dateFormat)

    fun getEnabled(): Boolean = prefs.isTrafficSavingMode

    fun getLastTotalData(): Long = prefs.lastTotalData

    /**
     * Start is included and end excluded; a null result from the DAO becomes an empty list, so
     * callers never see null.
     */
    fun getUsageList(startTimeInclusive: Long, endTimeExclusive: Long): List<DataUsage> =
        dataUsageDao.getUsages(startTimeInclusive, endTimeExclusive) ?: emptyList()

    fun getCurrentTotalBytes(): Long {
        var total = -1L
        if (prefs.isSupportTrafficStats) {
            total = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid)
            // TrafficStats reports a negative value when per-uid counts are unsupported; clearing
            // the flag makes later calls go straight to the /proc files.
            if (total < 0L) {
                prefs.isSupportTrafficStats = false
            }
        }
        // Fall back to the kernel's per-uid counters when TrafficStats is unavailable
        if (total < 0L) {
            // The result stays negative if neither source works, e.g. -2 when both files are
            // unreadable, because each failed read returns -1.
            total = readProcValue(rcvPath) + readProcValue(sndPath)
        }
        return total
    }

    /**
     * Only the first line is parsed, as the whole value; a missing, empty or non-numeric line, or
     * any I/O error, gives -1.
     */
    fun readProcValue(path: String): Long {
        try {
            BufferedReader(FileReader(path), 500).use { reader ->
                reader.readLine()?.takeIf { it.isNotEmpty() }?.let { line ->
                    return try {
                        java.lang.Long.parseLong(line)
                    } catch (e: NumberFormatException) {
                        -1L
                    }
                }
            }
        } catch (e: IOException) {
            // ignored
        }
        return -1L
    }

    fun scheduleAlarm(context: Context, time: Long) {
        val intent2 = Intent()
        intent2.action = "org.ElvaNor.more.alarm"
        intent2.setClass(context, DataUsageReceiver::class.java)
        val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The fixed request code 1 with FLAG_CANCEL_CURRENT means each call replaces the alarm set
        // by the previous call rather than adding another.
        val pi = PendingIntent.getBroadcast(context, 1, intent2, PendingIntent.FLAG_CANCEL_CURRENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, set may be deferred by the system, so setExact is used to fire at
            // the given wall-clock time.
            mgr.setExact(AlarmManager.RTC_WAKEUP, time, pi)
        } else {
            mgr.set(AlarmManager.RTC_WAKEUP, time, pi)
        }
    }

    fun setEnabled(enabled: Boolean) {
        prefs.isTrafficSavingMode = enabled
        usageEnabledLiveData.value = enabled
    }

    fun updateLastTotalData() {
        val total = getCurrentTotalBytes()
        // Whatever getCurrentTotalBytes returns is stored as is, including a negative result.
        prefs.lastTotalData = total
        UiUtils.logDebug("DATA_USAGE: updateLastTotalData lastTotalData:${UiUtils.bytesToMegabytes(getLastTotalData())} ")
    }
}
