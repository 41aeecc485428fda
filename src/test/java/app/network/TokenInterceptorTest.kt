/*
 * Runs real API calls against a local server to check token handling. The first test expects a
 * fresh token to be fetched. The second stores a token the server will refuse and expects it to be
 * replaced and the call sent again.
 */
package app.network

import org.ElvaNor.CAGLite.AppHarness
import app.data.TokenManager
import kotlinx.coroutines.runBlocking
import org.ElvaNor.arch.api.AppClient
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AppServer

/** Lite calls carry a token fetched from v1/verifyPara; a refused token is replaced and the call sent again. */
@RunWith(RobolectricTestRunner::class)
class TokenInterceptorTest {
    /**
     * One server serves the whole class: it starts before the first test and stops after the last.
     * ownServer points the app's base URL at it.
     */
    companion object {
        private lateinit var server: AppServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = AppHarness.ownServer()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    @Test
    fun liteCallGetsATokenTheServerAccepts() {
        // Clearing the singleton forces a new TokenManager, so the call must get its token afresh.
        TokenManager.instance = null
        val answer = runBlocking { AppClient.api.getHomePage() }
        assertEquals(1, answer.status)
        // The token must have three dot-separated parts.
        assertTrue(TokenManager.instance!!.token!!.split('.').size == 3)
    }

    @Test
    fun refusedTokenIsRenewedAndTheCallResent() {
        TokenManager.instance = null
        val prefs = TokenManager().prefs
        // lastTime is now and expiration is 7200000 ms, so the saved token looks unexpired
        // locally. Only the server's refusal can trigger the renewal the test expects.
        prefs.edit().putString("header", """{"token":"abc.1.def","lastTime":${System.currentTimeMillis()},"expiration":7200000}""").commit()
        val answer = runBlocking { AppClient.api.getHomeMode("gospel") }
        assertEquals(1, answer.status)
        assertNotEquals("abc.1.def", TokenManager.instance!!.token)
    }
}
