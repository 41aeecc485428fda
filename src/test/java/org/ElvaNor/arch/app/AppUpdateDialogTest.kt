package org.ElvaNor.arch.app

import android.content.Intent
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.tips.TipsPreferences
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonObject
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.arch.R
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import stubs.server.AppServer
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths

/** The update check of the app start: the update dialog for a newer version, the stop dialog below the minimum. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateDialogTest {

    @Before
    fun harness() {
        // this test's Application, as a new process has its own (the app keeps the first one it was given)
        app.view.util.application = null
        app.view.util.init(RuntimeEnvironment.getApplication())
        AppHarness.startProviders()
        AppHarness.bindableServices()
        TipsPreferences().firstLaunch = false
    }

    private fun serve(code: Int, lastCode: Int) = server!!.setUpdateInfo("android", JsonObject().apply {
        addProperty("code", code)
        addProperty("name", "$code.0")
        addProperty("url", server!!.baseUrl() + "/apk/CAGLite.apk")
        addProperty("info", INFO)
        addProperty("last_code", lastCode)
    })

    /** Lets a second of answers come in, each handed to the main looper. */
    private fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /** The app starts as the network comes up (a second start request); both answers come before the screen is resumed. */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).create().start().postCreate(null).also {
        it.get().onConnected(NetworkUtils.NetworkType.NETWORK_WIFI)
        settle()
    }.resume().visible()

    /** The dialog in front once it shows [message]. */
    private fun dialogWith(message: String, other: AlertDialog? = null): AlertDialog {
        fun front() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }
            ?.takeIf { it !== other && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }
        val end = System.currentTimeMillis() + 10_000
        while (front() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return front() ?: throw AssertionError("no dialog showing \"$message\"")
    }

    /** How many dialogs show [message] once the app-start answers have all come. */
    private fun showing(message: String): Int {
        settle()
        return ShadowDialog.getShownDialogs().count { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }
    }

    @Test
    fun newerVersionAtAppStartShowsTheUpdateDialog() {
        serve(2, 1)
        val main = main().get()
        val dialog = dialogWith(INFO)
        val notAgain = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.check_update_not_show), notAgain.text.toString())
        notAgain.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals(0, showing(INFO))
        assertTrue(AppUpdater.UpdatePrefs().doNotNoticeAgain)
    }

    @Test
    fun belowTheMinimumTheStopDialogStaysInForce() {
        serve(2, 2)
        AppHarness.downloaderServices()
        // a device with room for the download
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000)
        val controller = main()
        val main = controller.get()
        val stop = main.getString(R.string.check_update_discontinue)
        val dialog = dialogWith(stop)
        assertEquals(1, showing(stop))
        // no back press or touch outside dismisses it
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        // with no store app, "update now" downloads the new version and hands it to the installer
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        var installer: Intent? = null
        assertTrue(AppHarness.waitFor(100) {
            installer = installer ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }
            installer != null
        })
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        assertArrayEquals(APK, File(main.getExternalFilesDir("apk"), "CAGLite_2.0.apk").readBytes())
        // the installer comes to the front; back from it, not updated, the app is still stopped
        controller.pause().stop()
        controller.restart().resume()
        val again = dialogWith(stop)
        // its other button closes the app
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }

    companion object {
        private const val INFO = "Version 2.0 is out."
        private val APK = "the package of version 2.0".toByteArray()
        private var server: AppServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // the stand-in's data, with the new version's APK among its files
            val source = Paths.get("stubs/server/data").toAbsolutePath()
            val dir = Files.createTempDirectory("update-data")
            Files.list(source).forEach { if (it.fileName.toString() != "files") Files.createSymbolicLink(dir.resolve(it.fileName), it) }
            Files.createDirectories(dir.resolve("files/apk"))
            Files.list(source.resolve("files")).forEach { Files.createSymbolicLink(dir.resolve("files").resolve(it.fileName), it) }
            Files.write(dir.resolve("files/apk/CAGLite.apk"), APK)
            System.setProperty("server.dataDir", dir.toString())
            server = AppHarness.ownServer()
            System.clearProperty("server.dataDir")
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server?.stop()
        }
    }
}
