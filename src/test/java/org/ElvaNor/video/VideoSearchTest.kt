package org.ElvaNor.video

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.AppHarness.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class VideoSearchTest {

    @Test
    fun typedSearchListsFromTheFirstResultAndPagesOnScrollingToTheEnd() {
        AppHarness.startProviders()
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoSearchActivity::class.java)
            .putExtra("channelId", "UCstubChannel0000000000a")
        val activity = Robolectric.buildActivity(VideoSearchActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        val refresh = activity.findViewById<View>(R.id.refresh_layout)
        fun titles() = (list.adapter as? VideoSearchActivity.SearchAdapter)?.videos.orEmpty().map { it.title }
        // a load shows its footer under the list, moving the list up
        fun loading() = list.translationY != 0f
        // the empty screen loads nothing before the user searches
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(loading())

        val query = activity.findViewById<EditText>(R.id.edit_text)
        query.setText("river")
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(waitFor { titles().isNotEmpty() })
        // the first five, and no more until the user swipes to the end
        assertEquals(rivers.take(5), titles())
        assertFalse(loading())
        // swiping up to the end of the list brings the next page, up to the last
        assertTrue(waitFor { swipeUp(refresh); titles().size == 8 })
        assertEquals(rivers, titles())
    }

    /** A finger's swipe from near the bottom of [view] to near its top. */
    private fun swipeUp(view: View) {
        val x = view.width / 2f
        val from = view.height - 10f
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0))
        for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, from - (from - 10) * i / 10, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, 10f, 0))
    }

    companion object {
        /** The videos that a search for "river" finds on this test's server, in its order: two pages. */
        private val rivers = (1..8).map { "River of Life, part $it" }
        private var server: AppServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // the stand-in's data, with eight videos more whose titles say "river" between four that don't
            server = AppHarness.ownServer("video.json") { video ->
                (1..12).forEach { i ->
                    video.getAsJsonObject("videos").add("searchVideo$i", JsonObject().apply {
                        addProperty("title", if (i % 3 == 0) "Morning hymn $i" else rivers[i - 1 - i / 3])
                        addProperty("publishedAt", "2024-02-0${i % 9 + 1}T10:00:00Z")
                        addProperty("duration", "PT${i}M")
                        addProperty("viewCount", "${i * 100}")
                    })
                }
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server?.stop()
        }
    }
}
