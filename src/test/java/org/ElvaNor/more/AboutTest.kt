/*
 * Drives the about-app and about-us screens under Robolectric, against a server the class starts
 * before its tests and stops after them. Each test starts the content providers, builds an
 * activity and clicks a view. It then uses next to pick up the activity that the click launched
 * and builds it from the same intent, so a chain of screens runs without a device. Lists are laid
 * out by rows before their children are read, and waitFor polls until data loaded in the
 * background has filled a view. The gallery test also follows a share dialog and a for-result
 * round trip through the grid picker.
 */
package org.ElvaNor.more

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** Job 1: about app (version, licences page), about us and its gallery pager with sharing and the grid picker. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    /**
     * Takes the last activity started from the application and asserts that it is of the expected
     * class. It then builds and fully starts that screen from the same intent, so the extras the
     * click set reach it.
     */
    private fun <T : Activity> next(screen: Class<T>): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * A RecyclerView creates its child views only once it is laid out, so the whole window is
     * measured and laid out at an exact 1080 by 4000 pixels before the list is looked up. Each
     * call lays out again, so the children reflect the latest data.
     */
    private fun rows(activity: Activity, list: Int): RecyclerView {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        return activity.findViewById(list)
    }

    @Test
    fun aboutAppShowsVersionAndLicences() {
        AppHarness.startProviders()
        val about = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        // endsWith lets the label hold any text before the version.
        assertTrue(about.findViewById<TextView>(R.id.tv_app_version).text.endsWith("1.0"))
        about.findViewById<View>(R.id.tv_open_source).performClick()
        val licences = next(LicenseActivity::class.java)
        // The licence text is filled in after the screen starts, so waitFor retries until it
        // contains the licence name.
        assertTrue(waitFor { licences.findViewById<TextView>(R.id.tv_content).text.contains("Apache License 2.0") })
    }

    @Test
    fun aboutUsGalleryPagesAndPicksFromTheGrid() {
        AppHarness.startProviders()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // The gallery rows appear once the data arrives, and exactly three are expected.
        assertTrue(waitFor { rows(about, R.id.rv_gallery).childCount == 3 })
        assertEquals("Who we are", rows(about, R.id.rv_article).getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        rows(about, R.id.rv_gallery).getChildAt(0).performClick()

        val gallery = next(GalleryActivity::class.java)
        val progress = gallery.findViewById<TextView>(R.id.tv_progress)
        // The progress label is the one-based current page over the page count, so the first of
        // two pages reads 1/2.
        assertEquals("1/2", progress.text.toString())
        gallery.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        // Idling the main looper lets the pager's page-change callback run, which updates the
        // label to 2/2.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2/2", progress.text.toString())
        // sharing the photo on screen offers its saved copy to other apps
        gallery.findViewById<View>(R.id.iv_share).performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog() is ShareBottomDialog })
        // The share dialog holds the intent it will send. Its stream extra is the content URI of
        // the photo on screen, here the second page's file.
        val photo = (ShadowDialog.getLatestDialog() as ShareBottomDialog).intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("org.ElvaNor.CAGLite.utilcode.provider", photo.authority)
        assertTrue(photo.path!!.endsWith("/church-life-2.png"))

        gallery.findViewById<View>(R.id.iv_grid).performClick()
        // The grid is opened for a result, so the request is taken from the gallery's shadow and
        // not from the application.
        val request = shadowOf(gallery).nextStartedActivityForResult
        val grid = Robolectric.buildActivity(GalleryListActivity::class.java, request.intent).setup().get()
        rows(grid, R.id.rv_list).getChildAt(0).performClick()
        assertTrue(grid.isFinishing)
        // The grid's result code and data are handed to the gallery by hand, since the two
        // activities were built separately. Picking the first cell brings the pager back to 1/2.
        shadowOf(gallery).receiveResult(request.intent, shadowOf(grid).resultCode, shadowOf(grid).resultIntent)
        assertEquals("1/2", progress.text.toString())
    }

    /**
     * One server serves both tests. It is lateinit because it is assigned only in the BeforeClass
     * hook.
     */
    companion object {
        private lateinit var server: AppServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppHarness.ownServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
