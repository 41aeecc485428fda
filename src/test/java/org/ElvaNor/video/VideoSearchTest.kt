package org.ElvaNor.video

import android.content.Intent
import android.os.Looper
import org.ElvaNor.CAGLite.AppHarness
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoSearchTest {

    @Test
    fun searchPagesToTheLastPageAndDropsVideosAlreadyListed() {
        AppHarness.startProviders()
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoSearchActivity::class.java)
            .putExtra("channelId", "UCstubChannel0000000000a")
        val activity = Robolectric.buildActivity(VideoSearchActivity::class.java, intent).setup().get()
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_list)
        fun count() = list.adapter?.itemCount ?: 0
        activity.search("a")
        waitFor { count() == 5 }
        assertEquals(5, count())
        var last = count()
        while (activity.pageToken.isNotEmpty()) {
            activity.search("a", true)
            waitFor { count() > last }
            last = count()
        }
        val all = (list.adapter as VideoSearchActivity.SearchAdapter).videos.map { it.id }
        assertEquals(all.distinct(), all)
        // the first page again, as a repeated page: every video is already listed and is dropped
        activity.search("a", true)
        waitFor { false }
        assertEquals(last, count())
    }

    companion object {
        fun waitFor(cond: () -> Boolean) {
            val end = System.currentTimeMillis() + (if (cond()) 0 else 3_000)
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                if (cond()) return
                Thread.sleep(50)
            }
        }

        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
