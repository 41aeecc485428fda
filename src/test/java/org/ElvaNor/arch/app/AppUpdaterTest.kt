package org.ElvaNor.arch.app

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.more.AboutAppActivity
import org.ElvaNor.more.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** The update check of "about the app" against a server whose update info names a newer version. */
@RunWith(RobolectricTestRunner::class)
class AppUpdaterTest {

    @Test
    fun newerVersionOnTheServerShowsTheUpdateDialog() {
        AppHarness.startProviders()
        val activity = Robolectric.buildActivity(AboutAppActivity::class.java).setup().get()
        // checked twice, closing the dialog in between: the second check (its loading circle shown again) shows it too
        repeat(2) {
            activity.findViewById<TextView>(R.id.tv_update).performClick()
            fun message() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                ?.findViewById<TextView>(android.R.id.message)?.text?.toString()
            AppHarness.waitFor(100) { message() == INFO }
            assertEquals(INFO, message())
            assertEquals(2, AppUpdater(activity).settings.updateVersionCode)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    companion object {
        private const val INFO = "Version 2.0 is out."
        private var server: AppServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // the stand-in's data, with update info for a version above the app's (versionCode 1)
            server = AppHarness.ownServer("app.json") { app ->
                app.getAsJsonObject("updateInfo").getAsJsonObject("android").apply {
                    addProperty("code", 2)
                    addProperty("name", "2.0")
                    addProperty("info", INFO)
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
