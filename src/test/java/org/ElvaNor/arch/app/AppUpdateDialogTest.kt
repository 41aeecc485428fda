package org.ElvaNor.arch.app

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.tips.TipsPreferences
import com.google.gson.JsonObject
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.arch.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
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
import stubs.server.AppServer

/** The update check of the app start: the update dialog for a newer version, the stop dialog below the minimum. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateDialogTest {

    @Before
    fun harness() {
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

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The dialog in front once it shows [message]. */
    private fun dialogWith(message: String, other: AlertDialog? = null): AlertDialog {
        fun front() = (ShadowDialog.getLatestDialog() as AlertDialog?)
            ?.takeIf { it !== other && it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.toString() == message }
        val end = System.currentTimeMillis() + 10_000
        while (front() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return front() ?: throw AssertionError("no dialog showing \"$message\"")
    }

    @Test
    fun newerVersionAtAppStartShowsTheUpdateDialog() {
        serve(2, 1)
        val main = main()
        val dialog = dialogWith(INFO)
        val notAgain = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(main.getString(R.string.check_update_not_show), notAgain.text.toString())
        notAgain.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(AppUpdater.UpdatePrefs().doNotNoticeAgain)
    }

    @Test
    fun belowTheMinimumTheStopDialogStaysInForce() {
        serve(2, 2)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.vending"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending"; enabled = true }
        })
        val main = main()
        val stop = main.getString(R.string.check_update_discontinue)
        val dialog = dialogWith(stop)
        // no back press or touch outside dismisses it
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isShowing)
        // "update now" opens the store; back from it, the dialog is there again
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(main).nextStartedActivityForResult
        assertEquals("market", store.intent.data!!.scheme)
        shadowOf(main).receiveResult(store.intent, Activity.RESULT_CANCELED, null)
        val again = dialogWith(stop, dialog)
        assertNotSame(dialog, again)
        // its other button closes the app
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }

    companion object {
        private const val INFO = "Version 2.0 is out."
        private var server: AppServer? = null

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppHarness.ownServer()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server?.stop()
        }
    }
}
