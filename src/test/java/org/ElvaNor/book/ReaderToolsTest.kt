/*
 * Tests two reader tools on en-book1 at p01: the search within the open chapter, and the font and
 * theme settings popup. Each test starts the providers, builds a visible BookReadActivity and
 * waits for the page content. It then taps a toolbar icon and idles the looper so the fragment or
 * popup exists before it is searched. The search test types into the SearchView's field and reads
 * the hits from the result list's adapter. The settings test reads ReadSettings before and after
 * each tap.
 */
package org.ElvaNor.book

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.example.newbiechen.ireader.widget.page.PageView
import com.lapism.searchview.SearchView
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.arch.api.model.SearchModel
import org.ElvaNor.book.fragment.ReadSearchFragment
import org.ElvaNor.book.model.ReadPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.ElvaNor.arch.config.ReadSettings
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.lorsavan.screenadapt.recyclerview.FastScreenListAdapter
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReaderToolsTest {

    @Test
    @Suppress("UNCHECKED_CAST")
    fun chapterSearchFindsTheWordInTheOpenChapter() {
        AppHarness.startProviders()
        val intent = Intent(RuntimeEnvironment.getApplication(), BookReadActivity::class.java)
            .putExtra("readPosition", ReadPosition("en-book1", "p01"))
        val activity = Robolectric.buildActivity(BookReadActivity::class.java, intent).setup().visible().get()
        waitFor(50) { activity.findViewById<PageView>(R.id.page_view).isContentReady }
        activity.findViewById<View>(R.id.iv_search).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = activity.supportFragmentManager.fragments.filterIsInstance<ReadSearchFragment>().single().requireView()
        // Reaches the SearchView's EditText by its place in the view tree: child 1 of the view's
        // first child.
        val field = (search.findViewById<SearchView>(R.id.search_view).getChildAt(0) as ViewGroup).getChildAt(1) as EditText
        // The upper-case query matches "morning" in the text, so the search ignores case.
        field.setText("MORNING")
        // The IME search action is what starts the search. Setting the text alone does not.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        val hits = (search.findViewById<RecyclerView>(R.id.rv_list).adapter as FastScreenListAdapter<SearchModel>).currentList!!
        assertEquals(1, hits.size)
        val text = activity.findViewById<PageView>(R.id.page_view).text.toString()
        // A hit's position is an offset into the page text. The 7 characters read from it are the
        // length of "morning".
        assertEquals("morning", text.substring(hits[0].position, hits[0].position + 7))
        // a hit that ends the chapter keeps its last letter
        field.setText("leave them there.")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(Looper.getMainLooper()).idle()
        val end = (search.findViewById<RecyclerView>(R.id.rv_list).adapter as FastScreenListAdapter<SearchModel>).currentList!!
        // The hit's content is passed as the failure message, so a cut-off last letter shows up in
        // the report.
        assertTrue(end.single().content, end.single().content.endsWith("leave them there."))
    }

    @Test
    fun settingsPopupStoresTextSizeAndPageAnimationAndAppliesTheTheme() {
        AppHarness.startProviders()
        val intent = Intent(RuntimeEnvironment.getApplication(), BookReadActivity::class.java)
            .putExtra("readPosition", ReadPosition("en-book1", "p01"))
        val activity = Robolectric.buildActivity(BookReadActivity::class.java, intent).setup().visible().get()
        waitFor(50) { activity.findViewById<PageView>(R.id.page_view).isContentReady }
        // The size before the tap, so the check does not depend on the stored default.
        val size = ReadSettings.textSize
        activity.findViewById<View>(R.id.iv_font).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.iv_font_size_add).performClick()
        assertTrue(ReadSettings.textSize > size)
        // Picks the next of 5 animation modes, wrapping 4 to 0. The child index of child_page_anim
        // is the mode value.
        val mode = (ReadSettings.pageMode + 1) % 5
        popup.findViewById<ViewGroup>(R.id.child_page_anim).getChildAt(mode).performClick()
        assertEquals(mode, ReadSettings.pageMode)
        // the green swatch turns the open reader green, not only the next one
        fun color(v: View) = (v.background as android.graphics.drawable.ColorDrawable).color
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        val swatches = popup.findViewById<ViewGroup>(R.id.rfbl_theme)
        (0 until swatches.childCount).map { swatches.getChildAt(it) }.single { color(it) == 0xFFCCE8CF.toInt() }.performClick()
        // The content root of the already open activity takes the color at once.
        assertEquals(0xFFCCE8CF.toInt(), color(root))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
