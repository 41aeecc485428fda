package org.ElvaNor.book

import stubs.server.AppServer
import java.net.URL

/**
 * The stand-in server for the book tests. Robolectric may reuse one sandbox for several test classes,
 * so AppClient keeps the first base URL: a running server is reused and none is stopped.
 */
object BookTestServer {
    fun start() {
        val running = try {
            URL(System.getProperty("api.baseUrl")).openConnection().apply { connectTimeout = 500 }.connect(); true
        } catch (e: Exception) { false }
        if (!running) AppServer.start().also {
            System.setProperty("api.baseUrl", it.baseUrl())
            System.setProperty("youtube.baseUrl", it.youtubeBaseUrl())
        }
    }
}
