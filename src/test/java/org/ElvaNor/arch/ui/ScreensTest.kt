/*
 * Drives three app flows under Robolectric, starting from the main screen: a crash that reaches
 * the error screen and a relaunch, picking a language, and opening the debug log. Before each
 * test, harness() starts the server, providers and bindable services and sets the tips' first
 * launch to false. next() then follows the app's navigation by building the activity that the app
 * started last. exits() catches a process end by turning System.exit into an exception.
 */
package org.ElvaNor.arch.ui

import android.content.DialogInterface
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.common.LocaleUtil
import app.tips.TipsPreferences
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.CAGLite.R
import org.ElvaNor.CAGLite.app.LogActivity
import org.ElvaNor.CAGLite.app.MainActivity
import org.ElvaNor.CAGLite.app.SplashActivity
import org.ElvaNor.arch.app.ErrorActivity
import org.ElvaNor.arch.app.LanguageActivity
import org.ElvaNor.arch.util.DebugLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.security.Permission
import java.time.Duration
import java.util.Locale

/** The crash screen, the language page and the log page, reached as the app reaches them. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * A getter, so every access returns the application that Robolectric created for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun harness() {
        AppHarness.startServer()
        AppHarness.startProviders()
        AppHarness.bindableServices()
        TipsPreferences().firstLaunch = false
    }

    /**
     * Marker type, so exits() can tell its own exit signal apart from any other SecurityException.
     */
    private class Exit : SecurityException()

    /** Runs [block] until the process would end (the app's relaunch ends it); false if it never does. */
    private fun exits(block: () -> Unit): Boolean {
        /**
         * Every other permission check passes while this manager is installed. Only checkExit
         * throws, so System.exit turns into an Exit on the calling thread.
         */
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) { throw Exit() }
        })
        try {
            block()
        } catch (e: Throwable) {
            // The Exit may come wrapped by whatever called exit, so the whole cause chain is
            // searched. Any other failure is rethrown.
            if (generateSequence(e) { it.cause }.any { it is Exit }) return true
            throw e
        } finally {
            // Removed in finally, so no later code runs under this manager, whatever block did.
            System.setSecurityManager(null)
        }
        return false
    }

    /** The activity started last, as Android would bring it to the front. */
    private fun <T : android.app.Activity> next(type: Class<T>): T {
        // Each call to nextStartedActivity pops one intent, and the sequence stops at the first
        // null, so last() keeps the newest intent. If nothing was started, last() throws.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun aCrashOpensTheErrorScreenWhichSavesItAndRestarts() {
        // the crash provider that AppHarness started with the others has put in the handler; the main screen is up
        main()
        // This only queues the throw. It runs when the looper is idled inside exits below.
        android.os.Handler(Looper.getMainLooper()).post { throw IllegalStateException("boom") }
        // an exception out of the main looper ends the main thread, whose uncaught-exception handler gets it
        assertTrue(exits {
            try {
                shadowOf(Looper.getMainLooper()).idle()
            } catch (e: IllegalStateException) {
                // Robolectric's idle rethrows the task's exception here, so the test passes it to
                // the thread's handler by hand. That handler then writes the crash and ends the
                // process.
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e)
            }
        })
        val error = next(ErrorActivity::class.java)
        // single() requires exactly one file in the crash folder.
        val crash = File(error.externalCacheDir, "crash").listFiles()!!.single()
        assertTrue(crash.name.startsWith("crash_"))
        assertTrue(crash.readText().contains("IllegalStateException: boom"))
        // The restart button also ends the process, so its click must run inside exits.
        assertTrue(exits { error.findViewById<View>(R.id.btn_restart).performClick() })
        next(SplashActivity::class.java)
    }

    @Test
    fun aPickedLanguageIsStoredAndTheAppRelaunches() {
        main().findViewById<View>(R.id.tv_more_language).performClick()
        val page = next(LanguageActivity::class.java)
        // The row is looked up by the locale's position in the supported list, so the adapter must
        // list the locales in that order.
        val index = LocaleUtil.getSupportedLocales().indexOf(Locale.FRENCH)
        val row = page.findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(index)!!.itemView
        assertEquals("Français", row.findViewById<TextView>(R.id.rb_locale).text.toString())
        row.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The choice is stored as the tag "fr" under the "locale" key of the default preferences.
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(app).getString("locale", null))
        assertEquals(Locale.FRENCH, LocaleUtil.getAppLocale())
        // the caches are cleared off the main thread, then the app relaunches
        assertTrue(exits {
            // Polls for up to 10 s, moving the main looper 100 ms each round, so that work posted
            // back from the off-thread clearing can run. If no exit comes, exits returns false and
            // the assert fails.
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(50)
            }
        })
        next(SplashActivity::class.java)
    }

    @Test
    fun theLogPageShowsTheDebugLog() {
        DebugLog.getInstance().appendLog("book index started")
        main().findViewById<View>(R.id.tv_log).performClick()
        val page = next(LogActivity::class.java)
        val text = (page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as EditText).text.toString()
        // The text doubles as the failure message. Each entry is expected as ": " plus its
        // message, after a "Log:" header.
        assertTrue(text, text.startsWith("Log:") && text.contains(": book index started"))
    }
}
