/*
 * Checks that the App created from the manifest has finished its start-up work. This covers
 * ServiceLocator's bindings, the crash screen, the loading-layout and popup hooks, and
 * FileDownloader's connection settings. It finally inflates an activity to check that its layout
 * uses the custom view types. The `views` helper flattens the view tree so the test can search
 * every view at any depth.
 */
package org.ElvaNor.CAGLite.app

import android.view.View
import android.view.ViewGroup
import app.contract.ChatController
import app.contract.ClassProvider
import app.contract.IntentProvider
import app.contract.PlaylistCallback
import app.contract.VideoPlayerCallback
import app.nav.ActivityRouter
import app.nav.BookNavigator
import app.nav.PlayerNavigator
import app.service.ServiceLocator
import carbon.custom.LoadingLayout
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.liulishuo.filedownloader.download.CustomComponentHolder
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.serviceProvider.MoreServiceImpl
import org.ElvaNor.CAGLite.app.serviceProvider.VideoServiceImpl
import org.ElvaNor.arch.app.BaseApp
import org.ElvaNor.arch.app.ErrorActivity
import org.ElvaNor.arch.customSystemViews.CarbonButtonEx2
import org.ElvaNor.arch.customSystemViews.TextViewEx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import razerdp.custom.ThreeDotListPopup
import java.net.URLConnection

/** App.onCreate, as the manifest starts it, puts each of its start items in effect. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * Depth-first and parent before children, so every view appears once whatever its depth.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun onCreatePutsEachStartItemInEffect() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric creates the Application class named in the manifest, so this confirms App's
        // onCreate ran.
        assertTrue(app is App)

        assertTrue(ServiceLocator.get(ClassProvider::class.java) is ActivityRouter)
        assertTrue(ServiceLocator.get(VideoPlayerCallback::class.java) is BookNavigator)
        assertTrue(ServiceLocator.get(IntentProvider::class.java) is PlayerNavigator)
        assertTrue(ServiceLocator.get(ChatController::class.java) is MoreServiceImpl)
        assertTrue(ServiceLocator.get(PlaylistCallback::class.java) is VideoServiceImpl)

        assertSame(ErrorActivity::class.java, CustomActivityOnCrash.getConfig().errorActivityClass)
        assertSame(BaseApp.ViewInitializer.loadingLayoutInitializer, LoadingLayout.initializer)
        assertTrue(ThreeDotListPopup.popupViewHook is BaseApp.PopupBackgroundInitializer)

        // Builds a connection through the component FileDownloader was configured with. Reflection
        // then reads its private URLConnection to check both timeouts, 15000 ms each.
        val connection = CustomComponentHolder.getImpl().createConnection("http://127.0.0.1/f") as FileDownloadUrlConnection
        val url = FileDownloadUrlConnection::class.java.getDeclaredField("mConnection")
            .apply { isAccessible = true }.get(connection) as URLConnection
        assertEquals(15000, url.connectTimeout)
        assertEquals(15000, url.readTimeout)
        assertTrue(CustomComponentHolder.getImpl().isSupportSeek)

        // Providers are created before the activity so its start-up finds them.
        AppHarness.startProviders()
        val activity = Robolectric.buildActivity(ErrorActivity::class.java).setup().get()
        val all = views(activity.findViewById(android.R.id.content))
        // The test expects the inflated content to include the custom TextViewEx and
        // CarbonButtonEx2 types.
        assertTrue(all.any { it is TextViewEx })
        assertTrue(all.any { it is CarbonButtonEx2 })
    }
}
