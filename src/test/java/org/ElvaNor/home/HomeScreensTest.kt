/*
 * Tests the home tab of MainActivity against a server the class owns. openHome builds the activity
 * and waits for the five mode tabs. page(mode) switches to a mode and finds its HomePageFragment.
 * row() scrolls a section's row into view. opened() clears the recorded started activities, runs a
 * click, advances the looper one second and returns the intent that was started. Tests pass that
 * intent to Robolectric.buildActivity to check the screen it opens. openHome must run first,
 * because it sets the lateinit home and main that every other helper uses.
 */
package org.ElvaNor.home

import org.ElvaNor.CAGLite.AppHarness.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager3.widget.ViewPager3
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {

    private lateinit var home: HomeFragment
    private lateinit var main: MainActivity

    private fun openHome() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home screen is the fragment switcher's fragment at index 0.
        home = main.fragmentSwitcher.getFragment(0) as HomeFragment
        waitFor { texts(home.requireView().findViewById(R.id.tab_layout)).size == 5 }
    }

    /** The mode's page, reached as MainActivity's deep links reach it, with its sections loaded. */
    private fun page(mode: String): HomePageFragment {
        home.switchMode(mode)
        // Searches both the home fragment's child manager and the activity's manager, then takes
        // the first page with the mode. It throws if none matches.
        val page = (home.childFragmentManager.fragments + main.supportFragmentManager.fragments)
            .filterIsInstance<HomePageFragment>().first { it.mode == mode }
        // Waits until the page's list has an adapter, so row() can read its items.
        waitFor { page.view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter != null }
        return page
    }

    /** The row of a section, scrolled into view. */
    private fun row(page: HomePageFragment, category: String): View {
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // The section's index among the page's items, matched by category, is also its adapter
        // position.
        val index = (list.adapter as HomePageFragment.ModeAdapter).items.indexOfFirst { it.category == category }
        list.scrollToPosition(index)
        waitFor { list.findViewHolderForAdapterPosition(index) != null }
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    private fun opened(click: () -> Unit): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Clearing first ensures the returned intent came from this click.
        app.clearNextStartedActivities()
        click()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return app.nextStartedActivity
    }

    private fun readMore(mode: String, category: String) =
        opened { row(page(mode), category).findViewById<View>(R.id.tv_read_more).performClick() }

    private fun list(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.rv_list)

    /** The text of the article that the section's first item opens. */
    private fun article(page: HomePageFragment, category: String): String {
        val items = row(page, category).findViewById<RecyclerView>(R.id.rv_list)
        assertTrue(waitFor { items.findViewHolderForAdapterPosition(0)?.itemView?.isShown == true })
        // Opens the article screen from the intent that the item's click started.
        val viewer = Robolectric.buildActivity(org.ElvaNor.book.HtmlArticleActivity::class.java,
            opened { items.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }).setup().get()
        val content = viewer.findViewById<com.example.newbiechen.ireader.widget.HtmlTextView>(R.id.tv_content)
        waitFor { !content.getText().isNullOrEmpty() }
        return content.getText().toString()
    }

    @Test
    fun homeRetriesOnceAfterAnErrorAndSwitchModeShowsThatModesPage() {
        org.ElvaNor.arch.app.BaseApp.enabled = true // as in a fresh process (another test's load clears it)
        // The first homePage request fails. The tabs still appear below, which shows the home
        // screen tried again.
        server.failOnce("lite/v1/homePage")
        openHome()
        assertEquals(listOf("Gospel", "Simplified", "Listen", "Witness", "Soul"), texts(home.requireView().findViewById(R.id.tab_layout)))
        page("witness")
        // witness is the fourth tab in the order checked above, so the pager's index is 3.
        assertEquals(3, home.requireView().findViewById<ViewPager3>(R.id.view_pager).currentItem)
    }

    @Test
    fun readMoreOpensThePagedArticlesAndTheTaggedLists() {
        openHome()
        // "Daily Life": 6 articles, 5 a page
        val articles = Robolectric.buildActivity(ArticleListActivity::class.java, readMore("soul", "Life")).setup().get()
        waitFor { list(articles).adapter?.itemCount == 5 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Scrolls far past the end so the list reaches its last row and asks for the next page.
        list(articles).scrollBy(0, 100_000) // to its end, where the next page loads
        waitFor { list(articles).adapter?.itemCount == 6 }
        assertEquals(6, list(articles).adapter?.itemCount)
        // "Coming Home": a tab for all and one per tag
        val tagged = Robolectric.buildActivity(MultipleListActivity::class.java, readMore("witness", "Return")).setup().get()
        waitFor { texts(tagged.findViewById(R.id.tab_layout)).size == 3 }
        assertEquals(listOf(tagged.getString(R.string.home_all), "Coming back", "Forgiveness"), texts(tagged.findViewById(R.id.tab_layout)))
    }

    @Test
    fun gospelSectionsOpenTheQuestionTabsTheTruthsAStoryAndAQuestion() {
        openHome()
        // The quiz section's read more opens a screen with one tab per question group.
        val qa = Robolectric.buildActivity(GospelQAListActivity::class.java, readMore("gospel", "Gospel-quiz")).setup().get()
        waitFor { texts(qa.findViewById(R.id.tab_layout)).size == 2 }
        assertEquals(listOf("About faith", "About the Bible"), texts(qa.findViewById(R.id.tab_layout)))
        val truths = Robolectric.buildActivity(GospelTrueListActivity::class.java, readMore("gospel", "Three-truths")).setup().get()
        waitFor { list(truths).adapter?.itemCount == 2 }
        assertEquals(2, list(truths).adapter?.itemCount)
        // The first item of the Continued section opens the story's list of parts.
        val stories = row(page("gospel"), "Continued").findViewById<RecyclerView>(R.id.rv_list)
        waitFor { stories.findViewHolderForAdapterPosition(0) != null }
        val story = Robolectric.buildActivity(StoryListActivity::class.java,
            opened { stories.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }).setup().get()
        waitFor { (list(story).adapter?.itemCount ?: 0) > 0 }
        // Keeps only texts that start with "Part", so other text in the rows does not affect the
        // check.
        assertEquals(listOf("Part 1: The Search", "Part 2: The Feast"),
            (0 until list(story).childCount).flatMap { texts(list(story).getChildAt(it)) }.filter { it.startsWith("Part") })
        // a question opens its article, named by file
        assertTrue(article(page("gospel"), "Gospel-quiz").contains("Prayer is talking with God."))
        assertTrue(article(page("listen"), "Tricks").contains("Let the other person finish."))
    }

    @Test
    fun classicAndVideoSectionsListTheirItemsAndOpenThem() {
        openHome()
        val classic = row(page("gospel"), "Classic")
        assertEquals("Classic Reading", classic.findViewById<TextView>(R.id.tv_mode_title).text.toString())
        val chapters = classic.findViewById<RecyclerView>(R.id.rv_list)
        waitFor { chapters.findViewHolderForAdapterPosition(2) != null }
        // A Classic row shows its number and the chapter title.
        assertEquals(listOf("1", "Chapter 1: When the Night Is Long"), texts(chapters.findViewHolderForAdapterPosition(0)!!.itemView))
        // a chapter opens as the book's piece; "more" opens the book's page, to download it and add it to the bookcase
        val piece = opened { chapters.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
        assertEquals(org.ElvaNor.book.HtmlArticleActivity::class.java.name, piece.component!!.className)
        assertEquals(listOf("en-book1", "p02"), listOf(piece.getStringExtra("bookId"), piece.getStringExtra("pieceId")))
        val book = opened { classic.findViewById<View>(R.id.tv_read_more).performClick() }
        assertEquals("en-book1", book.getParcelableExtra<org.ElvaNor.arch.api.model.BookCaseBook>("book")!!.id)
        // the video section lists its playlist's first videos; one opens the playlist player
        val videos = row(page("simplify"), "Video").findViewById<RecyclerView>(R.id.rv_list)
        assertTrue(waitFor { videos.findViewHolderForAdapterPosition(1)?.itemView?.isShown == true })
        // Titles come from the adapter's list, not from views, so rows that are off screen still
        // count.
        assertEquals(listOf("The Road Home", "Light in the Valley", "A Letter to My Father"),
            (videos.adapter as org.ElvaNor.home.viewholder.VideoCategoryVH.VideoAdapter).currentList!!.map { it.title })
        val play = opened { videos.findViewHolderForAdapterPosition(1)!!.itemView.performClick() }
        // The item at position 1 starts the player with its video id and the playlist id.
        assertEquals(listOf("stubVideo02", "PLstubGospelFilms"), listOf(play.getStringExtra("videoId"), play.getStringExtra("playlistId")))
    }

    /**
     * Collects every TextView's text depth-first, in child order. Views that are neither TextViews
     * nor ViewGroups add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * Set before any test, so a test can queue failOnce before it opens the home screen.
         */
        lateinit var server: AppServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppHarness.ownServer()
        }
    }
}
