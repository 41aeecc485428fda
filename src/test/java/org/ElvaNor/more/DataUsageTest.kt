/*
 * Checks the data-usage screen and the receiver that records mobile data. A shadow replaces
 * TrafficStats so that the test sets the app's received byte count directly, and sent bytes always
 * read zero. One usage row for yesterday is stored first, so the week and month totals and the
 * week chart show it, and then the traffic-saving switch is toggled. The receiver is fed a boot
 * broadcast and several connectivity broadcasts while the active network changes between mobile
 * and Wi-Fi. Today's row in the database is compared after each step.
 */
package org.ElvaNor.more

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.TrafficStats
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.more.db.DataUsageRepository
import org.ElvaNor.more.db.UserDb
import org.ElvaNor.more.entity.DataUsage
import org.ElvaNor.more.view.LineChartView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkInfo

/** Job 5: the traffic-saving switch, the charts of stored usage, and the receiver that accounts mobile data. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DataUsageTest.AppTraffic::class])
class DataUsageTest {

    /** The bytes the system counts for the app, set by the test (Robolectric's own counters are unsupported). */
    @Implements(TrafficStats::class)
    class AppTraffic {
        companion object {
            /**
             * Shared by the shadow's static methods and the test. It is set before each broadcast
             * to the running byte total that the receiver reads.
             */
            var bytes = 0L

            @JvmStatic @Implementation fun getUidRxBytes(uid: Int): Long = bytes

            @JvmStatic @Implementation fun getUidTxBytes(uid: Int): Long = 0L
        }
    }

    /**
     * One megabyte in bytes. Usage is stored in bytes and shown in MB.
     */
    private val mb = 1024L * 1024L

    @Test
    fun switchChartsAndMobileAccounting() {
        AppHarness.startProviders()
        val app = RuntimeEnvironment.getApplication()
        val day = 24 * 60 * 60 * 1000L
        val yesterday = System.currentTimeMillis() - day
        // Stores a row keyed by yesterday's formatted date with 3 MB and yesterday's timestamp, so
        // it falls in both the week and the month window.
        UserDb.getDatabase(app).getDataUsageDao().insert(DataUsage(DataUsageRepository.formatMillis(yesterday), 3 * mb, yesterday))

        val screen = Robolectric.buildActivity(DataUsageActivity::class.java).setup().get()
        assertEquals("3MB", screen.findViewById<TextView>(R.id.tv_week_data_size).text.toString())
        // The test expects yesterday at index 6 of the week chart, with 3 MB plotted as 3.
        assertEquals(3f, screen.findViewById<LineChartView>(R.id.lc_week_data).data.dataSets[0].entries[6].y)
        assertEquals("3MB", screen.findViewById<TextView>(R.id.tv_month_data_size).text.toString())
        (screen.findViewById<SwitchCompat>(R.id.sc_traffic_saving_mode).parent as View).performClick()
        assertTrue(app.getSharedPreferences("DataUsage", Context.MODE_PRIVATE).getBoolean("isTrafficSavingMode", false))

        // on 4G: boot snapshot, then the bytes spent until the next network change are the day's usage
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
        val receiver = DataUsageReceiver()
        AppTraffic.bytes = 10 * mb
        // At boot the receiver takes a snapshot at 10 MB. The next change at 15 MB, still on
        // mobile, records 15 − 10 = 5 MB for today.
        receiver.onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppTraffic.bytes = 15 * mb
        receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val todayName = DataUsageRepository.formatMillis(System.currentTimeMillis())
        // Reads rows newer than yesterday's timestamp, so only today's rows are compared, as pairs
        // of date and mobile bytes.
        fun today() = UserDb.getDatabase(app).getDataUsageDao().getUsages(yesterday + 1, Long.MAX_VALUE).map { it.date to it.mobileData }
        assertEquals(listOf(todayName to 5 * mb), today())

        // leaving 4G for Wi-Fi adds the last mobile bytes; what is spent on Wi-Fi is not counted
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        AppTraffic.bytes = 20 * mb
        // Leaving mobile at 20 MB adds 20 − 15 = 5 MB, for 10 MB in total. The change at 50 MB
        // while on Wi-Fi adds nothing, so the total stays at 10 MB.
        receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        AppTraffic.bytes = 50 * mb
        receiver.onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        assertEquals(listOf(todayName to 10 * mb), today())
    }
}
