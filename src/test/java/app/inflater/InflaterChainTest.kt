/*
 * Tests RealChain, which passes an InflateRequest through a list of Interceptors, starting from
 * the index it is given. Each interceptor either calls chain.proceed to hand the request on, or
 * returns its own InflateResult and ends the chain there. The shared `seen` list records which
 * interceptors ran and in what order. The first test expects that when every interceptor proceeds,
 * the view is built by the lambda inside the request.
 */
package app.inflater

import android.view.View
import android.widget.TextView
import app.inflater.chain.RealChain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The interceptor chain that every inflated view goes through. */
@RunWith(RobolectricTestRunner::class)
class InflaterChainTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test method, so this list starts empty in every test.
     */
    private val seen = mutableListOf<String>()

    /**
     * Records its name, then forwards the request unchanged, so it never alters the result.
     */
    private fun passing(name: String) = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): InflateResult {
            seen += name
            return chain.proceed(chain.request)
        }
    }

    /**
     * The name, the two null arguments and the TextView-building lambda are all the chain has to
     * work with once no interceptor answers.
     */
    private fun request() = InflateRequest("TextView", context, null, null) { TextView(context) }

    @Test
    fun interceptorsRunInOrderThenTheFallbackCreatesTheView() {
        // Starting at index 0 runs all three interceptors; the same kind of request goes to both
        // the constructor and proceed.
        val result = RealChain(listOf(passing("night"), passing("theme"), passing("adapt")), 0, request()).proceed(request())
        assertEquals(listOf("night", "theme", "adapt"), seen)
        assertEquals(TextView::class.java, result.view!!.javaClass)
    }

    @Test
    fun anInterceptorThatAnswersStopsTheChain() {
        val swapped = View(context)
        val answering = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): InflateResult {
                seen += "swap"
                // Returns without calling proceed, so "never" is not reached and `seen` stops at
                // ["night", "swap"].
                return InflateResult(swapped, chain.request.name, chain.request.context, chain.request.attrs)
            }
        }
        val result = RealChain(listOf(passing("night"), answering, passing("never")), 0, request()).proceed(request())
        assertEquals(listOf("night", "swap"), seen)
        assertSame(swapped, result.view)
    }
}
