/*
 * Runs the request and requestNoResult builders with a LifecycleOwner held at RESUMED, polling the
 * main looper until their callbacks fire. The tests cover a parsed success and an error status
 * that reaches onError as -1. They also cover the book case answered once the active network is
 * removed, the version query parameter across cached and refreshed calls, and two tag values kept
 * apart in the cache. A server of the class's own, with two tagged articles added to home.json,
 * answers every call.
 */
package org.ElvaNor.arch.api.util

import org.ElvaNor.CAGLite.AppHarness
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.network.TokenInterceptor
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import org.ElvaNor.CAGExhibition.api.interceptor.CacheControlInterceptor
import org.ElvaNor.arch.api.AppClient
import org.ElvaNor.arch.api.model.AboutUsModel
import org.ElvaNor.arch.api.model.BaseModel
import org.ElvaNor.arch.api.model.BookCaseModel
import org.ElvaNor.arch.api.model.HomePageModel
import org.ElvaNor.arch.api.model.HomePostModel
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.AppServer
import java.time.Duration

/** The request builders over AppClient against the stand-in server: success, error status, offline cache, version parameter. */
@RunWith(RobolectricTestRunner::class)
class RequestTest {
    /**
     * Held at RESUMED so the builders see an active owner. Nothing in these tests moves it to
     * another state.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    /**
     * Polls for up to ten seconds, running the main looper 50 ms ahead each round so posted
     * callbacks are delivered. Fails with a message if done() is still false at the end.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertTrue("no answer in time", done())
    }

    @Test
    fun requestDeliversTheParsedModel() {
        var model: AboutUsModel? = null
        request<AboutUsModel, BaseModel<AboutUsModel>> {
            setLifecycleOwner { owner }
            setLoader { AppClient.api.getAboutUs() }
            onSuccess { model = it }
        }
        await { model != null }
        assertEquals("stubVideo04", model!!.churchId)
    }

    @Test
    fun serverErrorStatusGoesToOnError() {
        var code: Int? = null
        var success = false
        request<HomePageModel, BaseModel<HomePageModel>> {
            setLifecycleOwner { owner }
            // An unknown mode makes the server answer with an error status. That status reaches
            // onError as -1 and never reaches onSuccess.
            setLoader { AppClient.api.getHomeMode("no-such-mode") }
            onSuccess { success = true }
            onError { c, _ -> code = c }
        }
        await { code != null }
        assertEquals(-1, code)
        assertTrue(!success)
    }

    @Test
    fun offlineCacheAnswersWhenTheNetworkIsCut() {
        // Loads the book case once and returns whichever arrives, the model or the error code.
        fun load(): Pair<BookCaseModel?, Int?> {
            var model: BookCaseModel? = null
            var error: Int? = null
            request<BookCaseModel, BaseModel<BookCaseModel>> {
                setLifecycleOwner { owner }
                setLoader { AppClient.api.getBookCase() }
                onSuccess { model = it }
                onError { c, _ -> error = c }
            }
            await { model != null || error != null }
            return model to error
        }
        val online = load().first!!
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info the device reads as offline. The second load must still
        // succeed, with no error and the same list size as online.
        shadowOf(cm).setActiveNetworkInfo(null)
        val (offline, error) = load()
        assertNull(error)
        assertEquals(online.list!!.size, offline!!.list!!.size)
        assertTrue(offline.list!!.isNotEmpty())
    }

    @Test
    fun versionIsAddedForContainsVersionCalls() {
        val sent = mutableListOf<HttpUrl>()
        // The recorder is added last, so it sees each URL after CacheControlInterceptor and
        // TokenInterceptor have handled the request.
        val client = OkHttpClient.Builder().addInterceptor(CacheControlInterceptor()).addInterceptor(TokenInterceptor())
            .addInterceptor { sent += it.request().url(); it.proceed(it.request()) }.build()
        val api = Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
            .baseUrl(AppClient.getBaseUrl() + "/androidservice/").client(client).build().create(AppClient::class.java)
        // Clears the disk cache, so the first book-case call finds nothing stored.
        AppClient.getCacheDiskUtils().clear()
        var done = false
        requestNoResult<Any, Any> {
            setLifecycleOwner { owner }
            // Three calls in a row: the book case, the home page, and the book case again.
            setLoader { api.getBookCase(); api.getHomePage(); api.getBookCase() }
            onSuccess { done = true }
        }
        // the second book list comes from the cache; the refresh behind it sends the version the server gave
        await { done && sent.size == 3 }
        assertEquals("-1", sent[0].queryParameter("version"))
        assertNull(sent[1].queryParameter("version"))
        assertEquals("1", sent[2].queryParameter("version"))
    }

    @Test
    fun cachedListsKeepTheirOwnTagWhenATagHoldsAWordLeftOutOfTheKey() {
        // Loads the Winner articles for the given tag and returns their titles.
        fun titles(tag: String): List<String> {
            var model: HomePostModel? = null
            request<HomePostModel, BaseModel<HomePostModel>> {
                setLifecycleOwner { owner }
                setLoader { AppClient.api.getHomePost("Winner", tag, "1") }
                onSuccess { model = it }
            }
            await { model != null }
            return model!!.articleList.map { it.title }
        }
        // "turkey" and "hockey" both hold "key", the name of a parameter the cache key leaves out
        assertEquals(listOf("Home from Turkey"), titles("Turkey"))
        assertEquals(listOf("A Hockey Coach Prays"), titles("Hockey"))
    }

    companion object {
        private var server: AppServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // Before the server starts, adds two articles to home.json's articles array. They have
            // ids 901 and 902, category Winner, tags Turkey and Hockey, and one title each.
            server = AppHarness.ownServer("home.json") { home ->
                listOf("Turkey" to "Home from Turkey", "Hockey" to "A Hockey Coach Prays").forEachIndexed { i, (tag, title) ->
                    home.getAsJsonArray("articles").add(com.google.gson.JsonObject().apply {
                        addProperty("id", 901 + i); addProperty("category", "Winner"); addProperty("tag", tag)
                        addProperty("title", title); addProperty("image", "green.png"); addProperty("name", "life-dinner.html")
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
