/*
 * Checks that NightModelManager.setNightMode updates the app's night state and AppCompatDelegate's
 * default mode. Observers should be told only when the value actually changes. A hand-made
 * lifecycle owner kept at RESUMED receives the notifications into `seen`. The main looper is idled
 * after the changes so posted updates arrive before the checks.
 */
package cn.callarel.nightmodel

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.view.util.isNightMode
import org.ElvaNor.CAGLite.AppHarness
import org.ElvaNor.arch.app.ErrorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** Switching night mode stores it, sets the platform mode and tells the observers, once per change. */
@RunWith(RobolectricTestRunner::class)
class NightModelManagerTest {

    @Test
    fun switchStoresModeAndTellsObserversOncePerChange() {
        AppHarness.startProviders()
        Robolectric.buildActivity(ErrorActivity::class.java).setup()
        // Held at RESUMED, so the observer stays active and gets every delivery.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle(): Lifecycle = registry
        }
        val seen = mutableListOf<Boolean>()
        NightModelManager.observe(owner) { seen.add(it) }

        NightModelManager.setNightMode(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(isNightMode())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Setting true again is not a change, so it should notify no one.
        NightModelManager.setNightMode(true)
        NightModelManager.setNightMode(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // The first false is the value delivered on observing. Then come true, nothing for the
        // repeated true, and false.
        assertEquals(listOf(false, true, false), seen)
    }
}
