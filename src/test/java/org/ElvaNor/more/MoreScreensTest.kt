package org.ElvaNor.more

import android.os.Looper
import android.widget.EditText
import org.ElvaNor.CAGLite.AppHarness
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer

/** The drawer's screens, run against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MoreScreensTest {

    private fun waitFor(check: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return true
            Thread.sleep(50)
        }
        return false
    }

    @Test
    fun feedbackReachesTheServer() {
        AppHarness.startProviders()
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_message).setText("the reader crashes")
        activity.findViewById<android.view.View>(R.id.btn_send).performClick()
        assertTrue(waitFor { server.feedback().any { it["message"].orEmpty().contains("the reader crashes") } })
    }

    companion object {
        private lateinit var server: AppServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppServer.start()
            System.setProperty("api.baseUrl", server.baseUrl())
            System.setProperty("youtube.baseUrl", server.youtubeBaseUrl())
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }
}
