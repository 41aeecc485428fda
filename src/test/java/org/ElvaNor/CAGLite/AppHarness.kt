package org.ElvaNor.CAGLite

import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.w3c.dom.Element
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import javax.xml.parsers.DocumentBuilderFactory

/** What Android does at start that Robolectric leaves out. */
object AppHarness {
    private const val NS = "http://schemas.android.com/apk/res/android"

    val manifest: org.w3c.dom.Document by lazy {
        DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
            .newDocumentBuilder().parse(File("src/main/AndroidManifest.xml"))
    }

    fun attr(e: Element, name: String): String = e.getAttributeNS(NS, name)

    /** The JVM's uncaught-exception handler, before any test's app put in its own. */
    private val processHandler = Thread.getDefaultUncaughtExceptionHandler()

    /** Creates the manifest's content providers from their entries there, as Android does when the process starts. */
    fun startProviders() {
        // a new process: no crash handler left by the app of an earlier test in this JVM
        Thread.setDefaultUncaughtExceptionHandler(processHandler)
        val providers = manifest.getElementsByTagName("provider")
        for (i in 0 until providers.length) {
            val cls = Class.forName(attr(providers.item(i) as Element, "name"))
            // a FileProvider caches its paths for the process, which would outlive this test's folders; its URIs need no instance
            if (androidx.core.content.FileProvider::class.java.isAssignableFrom(cls)) continue
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(cls as Class<ContentProvider>).create()
        }
    }

    /** Lets bindService reach the app's own services, as Android does (Robolectric answers with no service). */
    fun bindableServices() = bind { !it.startsWith("com.liulishuo") }

    /** Lets FileDownloader's bindService reach its services too, which run in this process under Robolectric. */
    fun downloaderServices() = bind { it.startsWith("com.liulishuo") }

    private fun bind(wanted: (String) -> Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val services = manifest.getElementsByTagName("service")
        for (i in 0 until services.length) {
            val cls = Class.forName(attr(services.item(i) as Element, "name"))
            if (!wanted(cls.name)) continue
            @Suppress("UNCHECKED_CAST")
            val service = Robolectric.buildService(cls as Class<Service>).create().get()
            val intent = Intent(app, cls)
            service.onBind(intent)?.let {
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), it)
            }
        }
    }

    /**
     * Idles the main looper, moving its clock on by [stepMillis] each time, until [done] holds, for up to 10 s of
     * real time (network and database work run on other threads).
     */
    fun waitFor(stepMillis: Long = 0, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(stepMillis))
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /**
     * The stand-in server for the tests that share one: a running one is reused and none is stopped, since AppClient
     * keeps the first base URL it reads.
     */
    fun startServer() {
        val url = System.getProperty("api.baseUrl")
        val alive = url != null && try {
            java.net.Socket().use { it.connect(java.net.InetSocketAddress("127.0.0.1", java.net.URI(url).port), 500) }
            true
        } catch (e: java.io.IOException) { false }
        if (alive) return
        ownServer()
    }

    /** Starts a stand-in server for a test class that calls its hooks, and points the app at it. */
    fun ownServer(): stubs.server.AppServer = stubs.server.AppServer.start().also {
        System.setProperty("api.baseUrl", it.baseUrl())
        System.setProperty("youtube.baseUrl", it.youtubeBaseUrl())
    }

    /** [ownServer] on the stand-in's data, with its JSON file [name] changed by [edit]. */
    fun ownServer(name: String, edit: (JsonObject) -> Unit): stubs.server.AppServer {
        val source = Paths.get("stubs/server/data").toAbsolutePath()
        val dir = Files.createTempDirectory("server-data")
        Files.list(source).forEach { if (it.fileName.toString() != name) Files.createSymbolicLink(dir.resolve(it.fileName), it) }
        val json = JsonParser.parseString(String(Files.readAllBytes(source.resolve(name)))).asJsonObject.also(edit)
        Files.write(dir.resolve(name), json.toString().toByteArray())
        System.setProperty("server.dataDir", dir.toString())
        return ownServer().also { System.clearProperty("server.dataDir") }
    }
}
