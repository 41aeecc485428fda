package org.ElvaNor.CAGLite

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.AfterClass
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.io.File
import java.time.Duration

/**
 * The start command (README): starts the app under Robolectric as Android does. The Application and
 * the launcher activity are taken from the manifest; the main looper runs past the splash delay; the
 * activity in front is printed and its window saved as target/start-<name>.png. Extras for the launch
 * intent come from -Dstart.extras=key=value,key=value (MainActivity routes by the extra `type`). The app talks to
 * the stand-in server (stubs/server), started on a free loopback port.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val manifest = AppHarness.manifest
        val ns = "http://schemas.android.com/apk/res/android"
        val pkg = manifest.documentElement.getAttribute("package")
        fun full(name: String) = if (name.startsWith(".")) pkg + name else name
        val app = manifest.getElementsByTagName("application").item(0) as org.w3c.dom.Element
        var launcher: String? = null
        val activities = manifest.getElementsByTagName("activity")
        for (i in 0 until activities.length) {
            val a = activities.item(i) as org.w3c.dom.Element
            val categories = a.getElementsByTagName("category")
            for (j in 0 until categories.length) {
                if ((categories.item(j) as org.w3c.dom.Element).getAttributeNS(ns, "name") == "android.intent.category.LAUNCHER") {
                    launcher = full(a.getAttributeNS(ns, "name"))
                }
            }
        }
        val missing = listOf(
            app.getAttributeNS(ns, "name").ifEmpty { null }?.let(::full) ?: "org.ElvaNor.CAGLite.app.App",
            launcher ?: "org.ElvaNor.CAGLite.app.SplashActivity",
            "org.ElvaNor.CAGLite.app.MainActivity",
        ).filter { !exists(it) }
        if (missing.isNotEmpty()) {
            missing.forEach { println("START: $it is not in the build yet, so the app can't start") }
            return
        }
        println("START: Application ${RuntimeEnvironment.getApplication().javaClass.name} created")
        // the user has granted what the manifest asks for, so no permission prompt stands in front
        val permissions = manifest.getElementsByTagName("uses-permission")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            *(0 until permissions.length).map { (permissions.item(it) as org.w3c.dom.Element).getAttributeNS(ns, "name") }.toTypedArray())
        // and the device's storage is mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(
            RuntimeEnvironment.getApplication().getExternalFilesDir(null), android.os.Environment.MEDIA_MOUNTED)
        AppHarness.startProviders()
        AppHarness.bindableServices()
        AppHarness.downloaderServices()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(RuntimeEnvironment.getApplication(), launcher!!)
        System.getProperty("start.extras").orEmpty().split(',').filter { it.contains('=') }.forEach {
            intent.putExtra(it.substringBefore('='), it.substringAfter('='))
        }
        @Suppress("UNCHECKED_CAST")
        var front: Activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, intent).setup().get()
        // the activities each one starts come to the front, as Android would bring them
        for (step in 1..5) {
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            // what the app fetches in the background may start the next one: up to 10 s for it
            val end = System.currentTimeMillis() + 10_000
            var started = shadowOf(front).nextStartedActivity
            while (started == null && System.currentTimeMillis() < end) {
                Thread.sleep(100)
                shadowOf(android.os.Looper.getMainLooper()).idle()
                started = shadowOf(front).nextStartedActivity
            }
            // an activity that starts several at once leaves the last one of this app in front (they come newest first)
            var next = started ?: break
            while (true) shadowOf(front).nextStartedActivity?.let { if (next.component == null) next = it } ?: break
            if (next.component == null) break
            @Suppress("UNCHECKED_CAST")
            front = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        ShadowLooper.idleMainLooper(Duration.ofSeconds(1).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS)
        println("START: in front: ${front.javaClass.name}")
        val file = File("target/start-${front.javaClass.simpleName}.png")
        save(front.window.decorView, file)
        println("START: window saved to $file")
        assertNotNull(front)
    }

    companion object {
        private var server: AppServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppHarness.ownServer().also {
                println("START: stand-in server at ${it.baseUrl()}")
            }
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server?.stop()
        }
    }

    private fun exists(name: String) = try { Class.forName(name); true } catch (e: ClassNotFoundException) { false }

    private fun save(view: View, file: File) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
