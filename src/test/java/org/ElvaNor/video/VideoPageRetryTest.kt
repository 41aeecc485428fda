package org.ElvaNor.video

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import carbon.custom.LoadingLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.ElvaNor.CAGLite.AppHarness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A playlists page whose first page of playlists (two a page on a phone) all fail to load. */
@RunWith(RobolectricTestRunner::class)
class VideoPageRetryTest {

    @Test
    fun retryAfterAWholePageFailedAsksForThatPageAgain() {
        val page = VideoKit.openPlaylistsPage()
        val loading = page.requireView().findViewById<LoadingLayout>(R.id.loading_layout)
        assertTrue(waitFor { loading.isErrorShown() })

        val error = loading.getChildAt(1) as ViewGroup
        (0 until error.childCount).map { error.getChildAt(it) }.first { it is Button }.performClick()
        assertTrue(loading.isLoadingShown())
        // the first page fails again; the second page's playlist is not shown in its place
        assertTrue(waitFor(100) { loading.isErrorShown() })
        assertEquals(0, page.requireView().findViewById<RecyclerView>(R.id.rv_list).adapter?.itemCount ?: 0)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() {
            AppHarness.ownServer("video.json") { video ->
                // two playlists that the YouTube stand-in doesn't hold make the first page, "Readings" the second
                val category = video.getAsJsonArray("categories")[1].asJsonObject
                val readings = category.getAsJsonArray("childList")[1]
                category.add("childList", JsonArray().apply {
                    listOf("PLstubRemoved1", "PLstubRemoved2").forEach { id ->
                        add(JsonObject().apply { addProperty("listId", id); addProperty("title", id); addProperty("orderNumber", "1") })
                    }
                    add(readings)
                })
            }
        }
    }
}
