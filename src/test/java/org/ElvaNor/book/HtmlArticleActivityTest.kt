/*
 * Checks HtmlArticleActivity on three inputs: a web article, a book piece, and a page whose img
 * has no src. Each case calls a static launch method that records an activity start. open takes
 * that recorded intent, builds the activity from it and waits up to ten seconds for its
 * HtmlTextView to get text. The last case starts a second AppServer over a temporary copy of the
 * stub data, so a page can be added without changing the shared files.
 */
package org.ElvaNor.book

import android.content.Intent
import android.os.Looper
import android.view.View
import com.example.newbiechen.ireader.widget.HtmlTextView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.arch.api.AppClient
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
import org.ElvaNor.arch.dialog.sharedialog.ShareBottomDialog

@RunWith(RobolectricTestRunner::class)
class HtmlArticleActivityTest {

    @Test
    fun articleAndBookPieceShowAndShare() {
        AppHarness.startProviders()
        val url = AppClient.getBaseUrl() + "/medias/en/article/life-rest.html"
        // The same URL is given as the share value, so the shared text checked below must equal
        // it.
        HtmlArticleActivity.launch(url, share = url)
        val article = open()
        assertTrue(article.getText().toString(), article.getText()!!.contains("A day of rest made the other six better."))
        article.rootView.findViewById<View>(R.id.iv_share).performClick()
        // The cast fails the test if the latest dialog is not a ShareBottomDialog.
        val share = ShadowDialog.getLatestDialog() as ShareBottomDialog
        assertTrue(share.isShowing)
        assertEquals(url, share.intent.getStringExtra(Intent.EXTRA_TEXT))

        // open takes the next recorded start, so each launch is paired with the open that follows
        // it.
        HtmlArticleActivity.launchBook("en-book1", "p02", null)
        assertTrue(open().getText()!!.contains("Rest is not laziness; it is a gift."))

        // an image without a src leaves the text after it shown
        val data = java.nio.file.Files.createTempDirectory("article-data").toFile()
        // Copying the stub data keeps the added page out of the data the class's own server
        // serves.
        java.io.File("stubs/server/data").copyRecursively(data)
        java.io.File(data, "files/medias/en/article/no-src.html").writeText("<html><body><p>Before.</p><img alt=\"x\"/><p>After the image.</p></body></html>")
        // The property is set only around AppServer.start and cleared right after, so it reaches
        // only this server's start.
        System.setProperty("server.dataDir", data.path)
        val server = stubs.server.AppServer.start()
        System.clearProperty("server.dataDir")
        // finally stops the second server even when the assertion fails.
        try {
            HtmlArticleActivity.launch(server.baseUrl() + "/medias/en/article/no-src.html")
            val text = open().getText()
            assertTrue(text.toString(), text.toString().contains("After the image."))
        } finally {
            server.stop()
        }
    }

    /** Starts the article screen that the app asked for and waits for its text. */
    private fun open(): HtmlTextView {
        // nextStartedActivity returns and removes the oldest recorded start, or null if there is
        // none.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(HtmlArticleActivity::class.java, intent).setup().get()
        val content = activity.findViewById<HtmlTextView>(R.id.tv_content)
        // The deadline is ten seconds of wall-clock time.
        val end = System.currentTimeMillis() + 10_000
        // Each round advances the looper clock 50 ms and sleeps 50 ms of real time, so both posted
        // tasks and other threads can progress. After the deadline the view is returned with
        // whatever it holds, and the caller's assertion reports it.
        while (content.getText().isNullOrEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
        return content
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
