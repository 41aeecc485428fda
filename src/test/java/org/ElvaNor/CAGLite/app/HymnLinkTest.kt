/*
 * Starts MainActivity with a hymn deep link while no hymn is stored yet. It then runs the main
 * looper for up to ten seconds and collects the audio screens that get started. It checks that the
 * album screen opens first and the player second. The server is started once for the class, before
 * the test.
 */
package org.ElvaNor.CAGLite.app

import android.content.Intent
import android.os.Looper
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.audio.AudioDetailActivity
import org.ElvaNor.audio.AudioPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** A hymn link on a fresh install (in its own JVM, so no hymn is stored yet): the album and player open once the sync has stored the hymn. */
@RunWith(RobolectricTestRunner::class)
class HymnLinkTest {

    @Test
    fun linkBeforeTheSyncOpensAlbumThenPlayer() {
        AppHarness.startProviders()
        AppHarness.bindableServices()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("type", "hymnAll").putExtra("hymnId", "h101").putExtra("album", "shxg")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertTrue(main.fragmentSwitcher.currentFragment is org.ElvaNor.audio.AudioFragment)
        val started = mutableListOf<String>()
        // nextStartedActivity yields the most recent start first, so each drained batch is
        // reversed into start order before it is appended. Only classes under org.ElvaNor.audio
        // are kept.
        fun drain() = generateSequence { shadowOf(main).nextStartedActivity }.toList().reversed()
            .mapNotNullTo(started) { it.component?.className?.takeIf { name -> name.startsWith("org.ElvaNor.audio") } }
        val end = System.currentTimeMillis() + 10_000
        // The sync answers on other threads, so this polls instead of idling once. The loop ends
        // at the first audio start or after ten seconds.
        while (started.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            drain()
        }
        // After the first audio start, one more second of looper time lets the second screen's
        // start arrive before the list is compared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        drain()
        assertEquals(listOf(AudioDetailActivity::class.java.name, AudioPlayerActivity::class.java.name), started)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = AppHarness.startServer()
    }
}
